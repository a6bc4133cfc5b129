/*
 * Builds the pages of a live game's detail pager as fragments. There is a timer page and a file
 * page, plus a ranking page when the game's competition is primary or secondary. instantiateItem
 * creates each page through getItem, records it in fragments by position and adds it to the
 * container in a fragment transaction; destroyItem undoes both steps. updateGameDetails pushes a
 * new game into the pages currently held and keeps it for pages built later. Transactions are
 * skipped once the fragment manager is destroyed, and are committed allowing state loss.
 */
package pt.iol.maisfutebol.android.ui.adapters.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import pt.iol.maisfutebol.android.constants.LiveGamesConstants;
import pt.iol.maisfutebol.android.network.models.responses.livegames.LiveGameElemDTO;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsFileFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsRankingFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.LiveGameDetailsTimerFragment;
import pt.iol.maisfutebol.android.ui.fragments.main.livegames.livegamedetails.base.BaseLiveGameDetailsFragment;

public class LiveGamesViewPagerAdapter extends PagerAdapter
{
	/*---------------------------------------------------------------------------
	* Data Holders
	*-------------------------------------------------------------------------*/

	public final BaseLiveGameDetailsFragment.RequestFetchFromServerListener defaultRequestListener= new BaseLiveGameDetailsFragment.RequestFetchFromServerListener()
	{
	};

	/**
	 * Set through setRequestFetchFromServerListener.
	 */
	public BaseLiveGameDetailsFragment.RequestFetchFromServerListener requestListener;

	public FragmentManager fragmentManager;

	/**
	 * Holds only the pages currently instantiated, keyed by pager position 0 to 2; the capacity of
	 * 3 matches the largest page count.
	 */
	public SparseArray<BaseLiveGameDetailsFragment> fragments = new SparseArray<>(3);

	/**
	 * The game every new page is built from.
	 */
	public LiveGameElemDTO liveGame;

	/*---------------------------------------------------------------------------
	* Constructors
	*-------------------------------------------------------------------------*/

	public LiveGamesViewPagerAdapter(FragmentManager fragmentManager, LiveGameElemDTO liveGame)
	{
		this.liveGame= liveGame;
		this.fragmentManager= fragmentManager;
	}

	/*---------------------------------------------------------------------------
	* Public Methods
	*-------------------------------------------------------------------------*/

	public final boolean isLiveCompetition()
	{
		// A null competition counts as not live, so the pager then shows two pages.
		return liveGame.getCompeticao() != null && LiveGamesConstants.isPrimaryOrSecondaryCompetition(liveGame.getCompeticao().getId());
	}

	public void setRequestFetchFromServerListener(BaseLiveGameDetailsFragment.RequestFetchFromServerListener requestListener)
	{
		this.requestListener= requestListener;
	}

	public void updateGameDetails(LiveGameElemDTO game)
	{
		// Only timer and file pages are updated, and ranking pages are skipped. The liveGame field
		// is replaced, so a page created later starts from the latest game.
		liveGame= game;
		for (int i= 0, length= fragments.size(); i < length; i++)
		{
			BaseLiveGameDetailsFragment fragment= fragments.valueAt(i);
			if (fragment instanceof LiveGameDetailsTimerFragment)
				((LiveGameDetailsTimerFragment) fragment).setGame(game);
			else if (fragment instanceof LiveGameDetailsFileFragment)
				((LiveGameDetailsFileFragment) fragment).setGame(game);
		}
	}

	/*---------------------------------------------------------------------------
	* Override Methods
	*-------------------------------------------------------------------------*/

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The position is dropped from fragments first, so updateGameDetails no longer reaches a
		// page that is leaving the pager.
		fragments.remove(position);
		if (!fragmentManager.isDestroyed())
		{
			FragmentTransaction trans= fragmentManager.beginTransaction();
			trans.remove((Fragment) object);
			trans.commitAllowingStateLoss();
		}
	}

	@Override
	public int getCount()
	{
		// Read from the current liveGame on each call, so a game swapped in by updateGameDetails
		// decides the count, e.g. 3 for a primary competition and 2 otherwise.
		return isLiveCompetition() ? 3 : 2;
	}

	/**
	 * Builds a new fragment on every call, so each instantiateItem gets a fresh page for that
	 * position.
	 */
	public Fragment getItem(int position)
	{
		switch (position)
		{
			case 0:
				return LiveGameDetailsTimerFragment.newInstance(liveGame);
			case 1:
				return LiveGameDetailsFileFragment.newInstance(liveGame);
			case 2:
				return LiveGameDetailsRankingFragment.newInstance(liveGame);
			default:
				// Any position outside 0 to 2 fails here.
				throw new RuntimeException("Invalid Position");
		}
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Existing pages are never reported as moved or removed on a data change, so their
		// fragments stay in place and receive new data through updateGameDetails.
		return POSITION_UNCHANGED;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		// The cast assumes the page from getItem extends BaseLiveGameDetailsFragment.
		BaseLiveGameDetailsFragment fragment= (BaseLiveGameDetailsFragment) getItem(position);

		fragments.put(position, fragment);

		if (!fragmentManager.isDestroyed())
		{
			FragmentTransaction trans= fragmentManager.beginTransaction();
			// Tagged by position, e.g. "fragment:1" for the file page.
			trans.add(container.getId(), fragment, "fragment:" + position);
			trans.commitAllowingStateLoss();
		}
		return fragment;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// A page matches the view that its own fragment created.
		return ((Fragment) object).getView() == view;
	}
}
