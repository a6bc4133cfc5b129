/*
 * Assigns the user to one of two template test groups once configuration is ready, and reports
 * that group as tracking evidence. The constructor registers for config callbacks, and onReady
 * reads the feature flags, then allocates and unregisters. A group stored in shared preferences is
 * reused. Without one, a random UUID is hashed to a bucket whose parity picks the group, and the
 * group is saved. When allocation testing is on, a new user also gets three extra picks (tsr, r,
 * said) that toJson serialises, while a returning user only marks the allocation consumed.
 */
package com.taboola.android;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taboola.android.global_components.TBLOnReadyListener;
import com.taboola.android.global_components.configuration.TBLConfigManager;
import com.taboola.android.utils.TBLLogger;
import com.taboola.android.utils.TBLSharedPrefUtil;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import org.json.JSONObject;

/**
 * Class responsible for managing and allocating AB-Test groups.
 * Users are allocated to one of two template test groups, which is stored and
 * reported as tracking evidence.
 */

public class TBLABTestAllocator implements TBLOnReadyListener {

    public final static String LOG_TAG = TBLABTestAllocator.class.getSimpleName();

    public final Context context;
    public final TBLConfigManager configManager;

    // Stores test results for A/B testing ,Keys are test IDs, values are boolean results
    public final HashMap<Integer, Boolean> testResults = new HashMap<>();
    /**
     * Stays null until allocateUserGroup runs with the test enabled; addTrackingEvidence adds
     * nothing while it is null.
     */
    public String allocatedGroup = null;
    public String tsrGroup, rGroup, saidGroup;
    public final Random random;
    /**
     * Left null if SHA-256 is unavailable; digestLastByte then returns -1 and hashToBucket falls
     * back to String.hashCode.
     */
    public MessageDigest digest;
    public boolean templateTestEnabled;
    public boolean allocationTesting = false;
    public boolean allocationConsumed = false;


    public TBLABTestAllocator(Context context, TBLConfigManager configManager) {
        this.context = context;
        this.configManager = configManager;
        this.configManager.registerOnReadyListener(this);
        // Time-seeded generator used only for the r group pick.
        random = new Random(System.currentTimeMillis());
        try {
            digest = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            TBLLogger.debug(LOG_TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onConfigError(String message) {
        if (!TextUtils.isEmpty(message)){
            TBLLogger.debug(LOG_TAG,"There was an error getting the configuration " + message);
        }

        // Unregistering here means onReady never runs for this instance, so templateTestEnabled
        // stays false and no group is allocated.
        configManager.unregisterOnReadyListener(this);
    }

    public void addTrackingEvidence(TemplateJS templateJS){
        if (allocatedGroup == null){
            return;
        }


        templateJS.addParams(new HashMap<>() {
            {
                put("trc_evi", getAllocatedGroup());
            }
        });
    }

    public final void allocateUserGroup(Context context){
        if (!templateTestEnabled) {
            TBLLogger.debug(LOG_TAG, "Template test allocation is disabled. Skipping allocation.");
            return;
        }

        // Reusing the stored group keeps the user in the same bucket across sessions.
        String userGroup = TBLSharedPrefUtil.getTemplateTestGroup(context);
        if (TextUtils.isEmpty(userGroup)){
            String uuid = newRandomUuid();
            int hash = hashToBucket(uuid);
            // Bucket parity picks the group: a digest ending in byte 0x7B gives 123, which is odd,
            // so the user gets the group ending in 26126.
            if (hash % 2 == 0){
                userGroup = "20684|2|26125";
            }else{
                userGroup = "20684|2|26126";
            }

            TBLSharedPrefUtil.setTemplateTestGroup(context, userGroup);

            // Test groups are only drawn for a freshly allocated user; a returning user is only
            // marked consumed, which makes shouldUseAllocation return false.
            if (allocationTesting) {
                allocateTestGroups();
            }
        } else if (allocationTesting) {
            markAllocationConsumed();
        }

        TBLLogger.debug(LOG_TAG, "Allocated user group is " + userGroup);
        allocatedGroup = userGroup;
    }

    public final void allocateTestGroups() {
        // Splitting on the pipe reduces the two group ids to their last segments, "26125" and
        // "26126".
        String groupA = lastPipeSegment("20684|2|26125");
        String groupB = lastPipeSegment("20684|2|26126");
        // tsr and r are independent 50/50 draws from two different random sources, so they can
        // disagree.
        tsrGroup = ThreadLocalRandom.current().nextDouble() < 0.5 ? groupA : groupB;
        rGroup = random.nextDouble() < 0.5 ? groupA : groupB;

        final String said = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // No ANDROID_ID means no said group is allocated.
        if (said == null) {
            return;
        }
        // Hashing ANDROID_ID with the same bucket function maps a device to the same said group on
        // every call.
        int hash = hashToBucket(said);
        saidGroup = hash % 2 == 0 ? groupA : groupB;

    }

    public void clearTestResults() {
        testResults.clear();
    }

    @NonNull
    public final String newRandomUuid() {
        return UUID.randomUUID().toString();
    }

    public String getAllocatedGroup() {
        return allocatedGroup;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            JSONObject testJSON = new JSONObject();
            // Unset groups are written as "NO_VALUE", for example
            // {"t":{"tsr":"26125","r":"26126","said":"NO_VALUE"}}.
            testJSON.put("tsr", (tsrGroup != null)?tsrGroup:"NO_VALUE");
            testJSON.put("r", (rGroup != null)?rGroup:"NO_VALUE");
            testJSON.put("said", (saidGroup != null)?saidGroup:"NO_VALUE");
            json.put("t", testJSON);

        } catch (Exception e) {
            TBLLogger.debug(LOG_TAG, e.getLocalizedMessage());
        }

        return json;
    }

    public boolean getTestResult(int id) {

        // An unknown id and a stored null both read as false.
        if (testResults.containsKey(id)) {
            Boolean temp = testResults.get(id);
            if (temp != null) {
                return temp;
            }
        }
        return false;
    }

    /**
     * Returns 0 to 255 from the digest, or the absolute String hash when the digest path returns
     * its -1 sentinel.
     */
    public final int hashToBucket(String value) {
        int hash = digestLastByte(value);
        if (hash != -1) {
            return hash;
        }
        return Math.abs(value.hashCode());
    }

    public boolean isTemplateTestEnabled() {
        return templateTestEnabled;
    }

    public final int digestLastByte(String value) {
        if (digest == null || TextUtils.isEmpty(value)) {
            return -1;
        }

        byte[] hash = digest.digest(value.getBytes(StandardCharsets.UTF_8));
        // Masking with 0xFF turns the signed byte into 0 to 255, so a byte of -1 becomes 255 and
        // never clashes with the -1 sentinel.
        return ((int) hash[hash.length - 1]) & 0xFF;
    }

    public final String lastPipeSegment(String id) {
        String[] segments = id.split("\\|");
        // split takes a regex, so the pipe is escaped; a string without pipes comes back whole.
        return segments[segments.length - 1];
    }

    @Override
    public void onReady() {
        // Both flags default to false when the configuration lacks them.
        templateTestEnabled = configManager.getBooleanProperty("shouldEnableTemplateTest", false);
        String userGroup = TBLSharedPrefUtil.getTemplateTestGroup(context);
        // A stored group is cleared while the test is disabled, so a later enable starts with a
        // fresh allocation.
        if (!templateTestEnabled && !TextUtils.isEmpty(userGroup)) {
            TBLSharedPrefUtil.clearTemplateTestGroup(context);
        }
        allocationTesting = configManager.getBooleanProperty("shouldEnableAllocationTesting", false);
        allocateUserGroup(context);

        // Unregistering after the first ready callback makes allocation run once per registration.
        configManager.unregisterOnReadyListener(this);
    }

    public boolean isInVariantB() {
        return templateTestEnabled && allocatedGroup.equals("20684|2|26126");
    }

    public void markAllocationConsumed() {
        allocationConsumed = true;
    }

    /**
     * Stores a test result
     *
     * @param id Test ID
     * @param result Test result
     */
    public void putTestResult(int id, boolean result) {
        testResults.put(id, result);
    }

    /**
     * True only with both flags on, the allocation not yet consumed, and at least one test group
     * drawn.
     */
    public boolean shouldUseAllocation() {
        return templateTestEnabled &&
                allocationTesting &&
                !allocationConsumed &&
                (tsrGroup != null || rGroup != null || saidGroup != null);
    }
}
