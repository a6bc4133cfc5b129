package pt.iol.maisfutebol.android.managers.fragments;

import android.os.Bundle;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Keeps one stack of fragments per tab inside a single container. Only the top fragment of the
 * selected tab is attached; every other fragment stays added but detached, so it keeps its state.
 * Each fragment is added under its own tag, and the tags of every stack are saved in the bundle,
 * so the stacks are rebuilt from the fragments the FragmentManager restores.
 */
public class FragNavController {

    private static final String EXTRA_TAG_COUNT = "fragnav_tag_count";
    private static final String EXTRA_SELECTED_TAB_INDEX = "fragnav_selected_tab_index";
    private static final String EXTRA_STACK_PREFIX = "fragnav_stack_";

    public final FragmentManager fragmentManager;
    @IdRes
    public final int containerId;
    public final List<Stack<Fragment>> fragmentStacks;
    public final RootFragmentListener rootFragmentListener;
    @Nullable
    public final TransactionListener transactionListener;

    public int selectedTabIndex;
    public int tagCount;
    @Nullable
    public Fragment currentFrag;

    private FragNavController(Builder builder) {
        fragmentManager = builder.fragmentManager;
        containerId = builder.containerId;
        rootFragmentListener = builder.rootFragmentListener;
        transactionListener = builder.transactionListener;
        selectedTabIndex = builder.selectedTabIndex;
        fragmentStacks = new ArrayList<>(builder.numberOfTabs);
        for (int i = 0; i < builder.numberOfTabs; i++) {
            fragmentStacks.add(new Stack<>());
        }
        if (!restoreFromBundle(builder.savedInstanceState)) {
            initialize();
        }
    }

    public static Builder newBuilder(@Nullable Bundle savedInstanceState, FragmentManager fragmentManager, @IdRes int containerId) {
        return new Builder(savedInstanceState, fragmentManager, containerId);
    }

    /**
     * Shows the top of the given tab's stack, creating its root fragment on first use. The
     * fragment that was shown is detached, so its stack stays as it was.
     */
    public void switchTab(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (index != selectedTabIndex) {
            detachCurrent(transaction);
        }
        selectedTabIndex = index;
        currentFrag = showTopOrRoot(transaction);
        commit(transaction);
        if (transactionListener != null) {
            transactionListener.onTabTransaction(currentFrag, selectedTabIndex);
        }
    }

    /**
     * Adds the fragment on top of the current tab's stack.
     */
    public void pushFragment(@Nullable Fragment fragment) {
        if (fragment == null) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detachCurrent(transaction);
        transaction.add(containerId, fragment, generateTag(fragment));
        commit(transaction);
        fragmentStacks.get(selectedTabIndex).push(fragment);
        currentFrag = fragment;
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(currentFrag, TransactionType.PUSH);
        }
    }

    /**
     * Removes the top fragment of the current tab and shows the one below it. At a root nothing
     * happens, since a tab never loses its root.
     */
    public void popFragment() {
        popTo(fragmentStacks.get(selectedTabIndex).size() - 1);
    }

    /**
     * Pops the current tab back to its root fragment.
     */
    public void clearStack() {
        popTo(1);
    }

    public Stack<Fragment> getCurrentStack() {
        return fragmentStacks.get(selectedTabIndex);
    }

    @Nullable
    public Fragment getCurrentFrag() {
        if (currentFrag == null && !getCurrentStack().isEmpty()) {
            currentFrag = getCurrentStack().peek();
        }
        return currentFrag;
    }

    public boolean isRootFragment() {
        return getCurrentStack().size() <= 1;
    }

    public int getCurrentStackIndex() {
        return selectedTabIndex;
    }

    /**
     * Saves the selected tab, the tag counter and the tags of every stack, bottom first.
     */
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt(EXTRA_TAG_COUNT, tagCount);
        outState.putInt(EXTRA_SELECTED_TAB_INDEX, selectedTabIndex);
        for (int i = 0; i < fragmentStacks.size(); i++) {
            ArrayList<String> tags = new ArrayList<>();
            for (Fragment fragment : fragmentStacks.get(i)) {
                tags.add(fragment.getTag());
            }
            outState.putStringArrayList(EXTRA_STACK_PREFIX + i, tags);
        }
    }

    private void initialize() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        currentFrag = showTopOrRoot(transaction);
        commit(transaction);
        if (transactionListener != null) {
            transactionListener.onTabTransaction(currentFrag, selectedTabIndex);
        }
    }

    /**
     * Rebuilds every stack from the saved tags. Fragments the manager no longer holds are left
     * out; a tab left without its root gets a new one when it is shown.
     */
    private boolean restoreFromBundle(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null || !savedInstanceState.containsKey(EXTRA_SELECTED_TAB_INDEX)) {
            return false;
        }
        tagCount = savedInstanceState.getInt(EXTRA_TAG_COUNT);
        selectedTabIndex = savedInstanceState.getInt(EXTRA_SELECTED_TAB_INDEX);
        for (int i = 0; i < fragmentStacks.size(); i++) {
            ArrayList<String> tags = savedInstanceState.getStringArrayList(EXTRA_STACK_PREFIX + i);
            if (tags == null) {
                continue;
            }
            for (String tag : tags) {
                Fragment fragment = fragmentManager.findFragmentByTag(tag);
                if (fragment != null) {
                    fragmentStacks.get(i).push(fragment);
                }
            }
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        currentFrag = showTopOrRoot(transaction);
        commit(transaction);
        return true;
    }

    private void popTo(int size) {
        Stack<Fragment> stack = getCurrentStack();
        if (stack.size() <= Math.max(size, 1)) {
            return;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        while (stack.size() > size) {
            transaction.remove(stack.pop());
        }
        currentFrag = showTopOrRoot(transaction);
        commit(transaction);
        if (transactionListener != null) {
            transactionListener.onFragmentTransaction(currentFrag, TransactionType.POP);
        }
    }

    /**
     * Attaches the top of the current stack, or creates, adds and pushes the tab's root.
     */
    private Fragment showTopOrRoot(FragmentTransaction transaction) {
        Stack<Fragment> stack = getCurrentStack();
        if (stack.isEmpty()) {
            Fragment root = rootFragmentListener.getRootFragment(selectedTabIndex);
            transaction.add(containerId, root, generateTag(root));
            stack.push(root);
            return root;
        }
        Fragment top = stack.peek();
        if (top.isDetached()) {
            transaction.attach(top);
        } else if (!top.isAdded()) {
            transaction.add(containerId, top, top.getTag() != null ? top.getTag() : generateTag(top));
        }
        return top;
    }

    private void detachCurrent(FragmentTransaction transaction) {
        Fragment fragment = getCurrentFrag();
        if (fragment != null && fragment.isAdded()) {
            transaction.detach(fragment);
        }
    }

    private String generateTag(Fragment fragment) {
        return fragment.getClass().getName() + ++tagCount;
    }

    /**
     * Runs the transaction at once, so the stacks and the manager agree when the call returns.
     */
    private void commit(FragmentTransaction transaction) {
        if (fragmentManager.isStateSaved()) {
            transaction.commitNowAllowingStateLoss();
        } else {
            transaction.commitNow();
        }
    }

    public enum TransactionType {
        PUSH,
        POP
    }

    public interface RootFragmentListener {
        /**
         * Builds the root fragment of the tab at the given index.
         */
        @NonNull
        Fragment getRootFragment(int index);
    }

    public interface TransactionListener {

        void onTabTransaction(@Nullable Fragment fragment, int index);

        void onFragmentTransaction(@Nullable Fragment fragment, TransactionType transactionType);
    }

    public static final class Builder {
        @Nullable
        private final Bundle savedInstanceState;
        private final FragmentManager fragmentManager;
        private final int containerId;
        private RootFragmentListener rootFragmentListener;
        private TransactionListener transactionListener;
        private int numberOfTabs;
        private int selectedTabIndex;

        private Builder(@Nullable Bundle savedInstanceState, FragmentManager fragmentManager, int containerId) {
            this.savedInstanceState = savedInstanceState;
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        public Builder rootFragmentListener(RootFragmentListener rootFragmentListener, int numberOfTabs) {
            this.rootFragmentListener = rootFragmentListener;
            this.numberOfTabs = numberOfTabs;
            return this;
        }

        public Builder transactionListener(TransactionListener transactionListener) {
            this.transactionListener = transactionListener;
            return this;
        }

        /**
         * The tab shown first on a fresh start; a restored state keeps its own selection.
         */
        public Builder selectedTabIndex(int selectedTabIndex) {
            this.selectedTabIndex = selectedTabIndex;
            return this;
        }

        public FragNavController build() {
            return new FragNavController(this);
        }
    }
}
