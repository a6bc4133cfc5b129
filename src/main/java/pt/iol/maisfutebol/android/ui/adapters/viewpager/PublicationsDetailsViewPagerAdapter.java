/*
 * Pages a list of publications, one PublicationDetailsFragment per item, created on demand and
 * added to the pager's container in a fragment transaction. Each created page reports vertical
 * scroll to forwardingScrollListener, which relays to the current scrollListener. fragments maps
 * positions to the pages now alive, so getFragmentScrollY and getPublication can read from a live
 * page before falling back to defaults or the list. destroyItem removes a page from both the map
 * and the fragment manager.
 */
package pt.iol.maisfutebol.android.ui.adapters.viewpager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.activities.interfaces.OnVerticalScrollChangeListener;
import pt.iol.maisfutebol.android.ui.fragments.main.home.PublicationDetailsFragment;

import timber.log.Timber;

public class PublicationsDetailsViewPagerAdapter extends PagerAdapter
{
	/*---------------------------------------------------------------------------
	* Data Holders
	*-------------------------------------------------------------------------*/

	public final OnVerticalScrollChangeListener forwardingScrollListener= new OnVerticalScrollChangeListener()
	{
		// With no scrollListener set, scroll events are dropped here rather than reaching a null
		// target.
		@Override
		public void onVerticalScrollChanged(int scrollY)
		{
			if (scrollListener != null)
				scrollListener.onVerticalScrollChanged(scrollY);
		}
	};

	/**
	 * Holds only the pages currently instantiated, keyed by pager position.
	 */
	public SparseArray<Fragment> fragments;

	public FragmentManager fragmentManager;

	public List<PublicationDTO> publications;

	public OnVerticalScrollChangeListener scrollListener;

	/*---------------------------------------------------------------------------
	* Constructors
	*-------------------------------------------------------------------------*/

	public PublicationsDetailsViewPagerAdapter(FragmentManager fragmentManager, List<PublicationDTO> publications, OnVerticalScrollChangeListener scrollListener)
	{
		// The capacity follows the list size, so publications must not be null here.
		fragments= new SparseArray<>(publications.size());
		this.publications= publications;
		this.scrollListener= scrollListener;
		this.fragmentManager= fragmentManager;
	}

	/*---------------------------------------------------------------------------
	* Override Method
	*-------------------------------------------------------------------------*/

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// The position is removed first, so the getters stop reading a page that is being torn
		// down.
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
		// The page count follows the list as it stands now, so changes to it show on the next
		// count.
		return publications.size();
	}

	/*---------------------------------------------------------------------------
	* Public Methods
	*-------------------------------------------------------------------------*/

	public int getFragmentScrollY(int position)
	{
		try
		{
			PublicationDetailsFragment fragment= (PublicationDetailsFragment) fragments.get(position);
			// Returns 0 when the page at that position is not instantiated; a failed cast or other
			// exception is logged and also gives 0.
			return fragment != null ? fragment.getScrollY() : 0;
		}
		catch (Exception ex)
		{
			Timber.e(ex);
		}
		return 0;
	}

	public PublicationDTO getPublication(int position)
	{
		try
		{
			// A page opened from ids alone (a push, the widget) holds the article it loaded.
			PublicationDetailsFragment fragment= (PublicationDetailsFragment) fragments.get(position);
			if (fragment != null && fragment.publication != null)
				return fragment.publication;
			// Falls back to the list entry; an index out of range throws, is logged, and null is
			// returned.
			return publications.get(position);
		}
		catch (Exception ex)
		{
			Timber.e(ex);
		}
		return null;
	}

	@Override
	public int getItemPosition(Object object)
	{
		// Every page is reported as gone on a data change, so the pager rebuilds all pages from
		// the current publications list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		PublicationDetailsFragment fragment= PublicationDetailsFragment.newInstance(publications.get(position));
		fragments.put(position, fragment);
		// Pages get the forwarding listener, not scrollListener itself, so they always reach
		// whatever listener is current.
		fragment.setOnVerticalScrollChangeListener(forwardingScrollListener);

		if (!fragmentManager.isDestroyed())
		{
			FragmentTransaction trans= fragmentManager.beginTransaction();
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
