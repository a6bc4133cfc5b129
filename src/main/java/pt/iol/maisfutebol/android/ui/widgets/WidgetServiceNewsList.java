package pt.iol.maisfutebol.android.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import androidx.recyclerview.widget.SortedList;

import java.util.List;

import pt.iol.maisfutebol.android.R;
import pt.iol.maisfutebol.android.models.utils.SortedListUtils;
import pt.iol.maisfutebol.android.network.client.APIClient;
import pt.iol.maisfutebol.android.network.models.responses.publications.ArticleDTO;
import pt.iol.maisfutebol.android.network.models.responses.publications.PublicationDTO;
import pt.iol.maisfutebol.android.ui.activities.PublicationDetailsActivity;
import pt.iol.maisfutebol.android.utils.DateFormatUtils;

import timber.log.Timber;

@SuppressLint("Registered")
public class WidgetServiceNewsList extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new WidgetRemoteViewsFactory();
    }

    /**
     * Articles are kept in a SortedList ordered by ArticleDTOSortedListCallback.
     */
    public class WidgetRemoteViewsFactory implements RemoteViewsFactory {

        public SortedList<ArticleDTO> articles;

        /**
         * Only the enclosing service creates this factory.
         */
        private WidgetRemoteViewsFactory() {
        }

        @Override
        public void onCreate() {
            articles = new SortedList<>(ArticleDTO.class, new ArticleDTOSortedListCallback());
        }

        @Override
        public void onDataSetChanged() {
            try {
                List articlesList = (List) APIClient.INSTANCE.getLastNews(30, null).blockingGet();
                // Articles from earlier refreshes are replaced by the latest ones. An article
                // with the same date and id as an existing entry replaces that entry instead of
                // being added again.
                articles.replaceAll(articlesList);
            } catch (Exception e) {
                Timber.e(e);
            }
        }

        @Override
        public void onDestroy() {
            // In onDestroy() you should tear down anything that was setup for your data source,
            // eg. cursors, connections, etc.
            articles.clear();
            articles = null;
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            // We construct a remote views item based on our widget item xml file, and set the
            // text based on the position.
            if (position >= articles.size()) {
                return getLoadingView();
            }
            PublicationDTO publicationDTO = articles.get(position);
            final RemoteViews rv = new RemoteViews(getPackageName(), R.layout.widget_news_item);

            // Only the time of day is shown, not the date.
            rv.setTextViewText(R.id.wnr_date, DateFormatUtils.INSTANCE.getSimpleTimeFormat().format(publicationDTO.getData().getTime()));
            rv.setTextViewText(R.id.wnr_title, publicationDTO.getTitulo());
            rv.setTextViewText(R.id.wnr_section, publicationDTO.getPalavrasChaveFirstElement());

            // Articles with an empty or null id get no click action.
            if (!TextUtils.isEmpty(publicationDTO.getId())) {
                // The details screen receives the ids of all loaded articles along with the id of
                // the tapped one.
                final Intent storyDetailsIntent = PublicationDetailsActivity.putPublicationIdsExtras(new Intent(), SortedListUtils.convertToList(articles), publicationDTO.getId(), null);
                rv.setOnClickFillInIntent(R.id.wnr_layout, storyDetailsIntent);
            }
            return rv;
        }

        /**
         * This allows for the use of a custom loading view which appears between the time that
         * {@link #getViewAt(int)} is called and returns. If null is returned, a default loading
         * view will be used.
         *
         * @return The RemoteViews representing the desired loading view.
         */
        @Override
        public RemoteViews getLoadingView() {
            return new RemoteViews(getPackageName(), R.layout.widget_loading_item);
        }

        @Override
        public int getViewTypeCount() {
            // Two layouts: news item and loading row.
            return 2;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }
    }

    public static class ArticleDTOSortedListCallback extends SortedList.Callback<ArticleDTO> {

        private ArticleDTOSortedListCallback() {
        }

        @Override
        public int compare(ArticleDTO o1, ArticleDTO o2) {
            // Operands are reversed, giving descending order, so the newest article comes first.
            return o2.getData().compareTo(o1.getData());
        }

        /**
         * There is no adapter to notify; the widget reads the list through getCount() and
         * getViewAt().
         */
        @Override
        public void onInserted(int position, int count) {
        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {
        }

        @Override
        public boolean areItemsTheSame(ArticleDTO item1, ArticleDTO item2) {
            return item1.getId().equals(item2.getId());
        }

        @Override
        public boolean areContentsTheSame(ArticleDTO oldItem, ArticleDTO newItem) {
            // Only the title is compared, so changes to other fields count as identical content.
            return oldItem.getTitulo().equals(newItem.getTitulo());
        }

        @Override
        public void onRemoved(int position, int count) {
        }

        @Override
        public void onChanged(int position, int count) {
        }
    }
}
