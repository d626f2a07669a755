/*
 * Keeps one in-memory list of NewsItem per channel name and sends each load to a source chosen by
 * the channel: a news14.db table for the personal channels, the feed request for channels
 * DeviceInfo marks, or numbered pages of the own list API for the rest. Every network answer
 * passes through unseen, so a gid appears at most once per list. onRefreshed then puts new items
 * on top, or onLoadedMore appends them. Each change is copied to the database on the single
 * dbExecutor thread and announced through copies of the channel's listener list. Results are only
 * pushed to listeners, so a page registers before it requests.
 */
package com.evrovan.se.sogouhotspot.dataCenter;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrovan.se.sogouhotspot.Util.config.ConfigStore;
import com.evrovan.se.sogouhotspot.data.list.ListCallback;
import com.evrovan.se.sogouhotspot.data.request.BaseRequest;
import com.evrovan.se.sogouhotspot.data.request.RequestCallback;
import com.evrovan.se.sogouhotspot.dataCenter.loader.CategoryEntryStore;
import com.evrovan.se.sogouhotspot.db.FavoriteDb;
import com.evrovan.se.sogouhotspot.db.tables.PendingNewsTable;
import com.evrovan.se.sogouhotspot.mixToutiao.DNSRequest;
import com.evrovan.se.sogouhotspot.mixToutiao.DeviceInfo;
import com.evrovan.se.sogouhotspot.mixToutiao.ListRequest;
import com.evrovan.se.sogouhotspot.mixToutiao.ListType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The news lists of all channels, and their loading. The mixed-feed channel loads through
 * mixToutiao's ListRequest (refresh = newer than the newest held, load more = older than the
 * oldest held); every other channel pages through the app's own list API; the personal channels
 * (favourites, history, watch later) come from news14.db. Results are merged into the channel's
 * list (no item twice), stored for the next start, and reported to the channel's DataListeners on
 * the main thread.
 */
public class NewsDataManager {

    /** Everything a list page hears from the data manager about its channel. */
    public interface DataListener {
        /** A first load or refresh finished; count is the number of new items. */
        void onNewsLoaded(int count, boolean headerTip, long timeStampSec);

        /** A load more finished; count <= 0 means there is no more. */
        void onLoadSuccess(int count);

        void onLoadError(int errCode);

        void onNewsDataChanged();

        void onNewsCleared();

        void onCacheUpdated();

        void tryPreload();

        void showDownloadingState();

        void showOfflineLoading();

        void hideOfflineStates();

        void showOfflineEmpty();
    }

    /** The listener of the favourite-capable pages (video lists). */
    public interface FavoriteListener extends DataListener {
    }

    /**
     * These keys name the personal channels; localTable maps each to its news14.db table, and any
     * other name is a network channel.
     */
    public static final String FAV_CATEGORY = "__收藏__";
    public static final String HISTORY_CATEGORY = "__文章阅读历史__";
    public static final String PENDING_CATEGORY = "__稍后观看__";

    /** Items asked of the app's own server per page; fixed, so page numbers stay aligned. */
    static final int PAGE_SIZE = 20;

    /**
     * Static, so the domain request is made once per process, not once per manager.
     */
    private static boolean domainsRequested = false;
    /**
     * One thread, so database work runs in the order it was submitted: a store queued before a
     * loadLocal is written first.
     */
    private static final ExecutorService dbExecutor = Executors.newSingleThreadExecutor();

    /**
     * Lists are created on demand by listOf; getItem and getCount treat a channel without a list
     * as empty and do not create one.
     */
    protected final Map<String, List<NewsItem>> lists = new HashMap<>();
    private final Map<String, List<DataListener>> listeners = new HashMap<>();
    /** The last page of the app's own list API loaded per channel. */
    private final Map<String, Integer> pages = new HashMap<>();
    /** The type each list page gave its channel (AdSourceType.getType), sent with its pages. */
    protected final Map<String, String> types = new HashMap<>();
    /**
     * Database results come back to the main thread through this before lists change or listeners
     * are called.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set once the favourites table has been read into memory, by favorites() or by a full load of
     * the favourites channel, so the table is not merged in twice.
     */
    private boolean favoritesLoaded = false;

    public static NewsDataManager getInstance() {
        return FavoriteManager.getInstance();
    }

    /**
     * Loads the newest items of a channel. count is the caller's hint; the own API always pages by
     * PAGE_SIZE and the feed by its own count.
     */
    public void requestNews(final String category, int count, boolean pullRefresh) {
        // localTable switches on the name, so a null category throws NullPointerException.
        final String table = localTable(category);
        if (table != null) {
            loadLocal(category, table);
        } else if (DeviceInfo.isToutiaoCategory(category)) {
            requestDomainsOnce();
            // An empty list has nothing to be newer than: its first page is the newest items
            // older than now.
            ListType type = getCount(category) == 0 ? ListType.LoadMore : ListType.Refresh;
            new ListRequest.Builder(getContext()).setRequestType(type)
                    .setCallback(new FeedCallback(category, true)).build().start();
        } else {
            // Always page 1: a refresh asks for the newest page again, and unseen keeps only the
            // items not already held.
            requestPage(category, 1, true);
        }
    }

    public void loadMore(String category, int loadType) {
        // A personal list is always held whole, so load more at once reports 0 new items, which
        // listeners read as no more.
        if (localTable(category) != null) {
            // The personal lists are loaded whole.
            fireLoadSuccess(category, 0);
        } else if (DeviceInfo.isToutiaoCategory(category)) {
            new ListRequest.Builder(getContext()).setRequestType(ListType.LoadMore)
                    .setCallback(new FeedCallback(category, false)).build().start();
        } else {
            Integer page = pages.get(category);
            // Example: with page 2 recorded, the request is for page 3; a channel never loaded
            // asks for page 1.
            requestPage(category, page == null ? 1 : page + 1, false);
        }
    }

    public void addListener(String category, DataListener listener) {
        List<DataListener> list = listeners.get(category);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(category, list);
        }
        // A listener is kept once per channel even if it registers again.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeListener(String category, DataListener listener) {
        List<DataListener> list = listeners.get(category);
        if (list != null) {
            list.remove(listener);
        }
    }

    public NewsItem getItem(String category, int pos) {
        List<NewsItem> list = lists.get(category);
        // Out-of-range positions and unknown channels give null instead of throwing.
        return list == null || pos < 0 || pos >= list.size() ? null : list.get(pos);
    }

    public NewsItem getCachedItem(String category, int pos) {
        return getItem(category, pos);
    }

    public int getCount(String category) {
        List<NewsItem> list = lists.get(category);
        return list == null ? 0 : list.size();
    }

    public int getCountByCategory(String category) {
        return getCount(category);
    }

    /** The channel's list is held in memory. */
    public boolean hasCachedData(String category) {
        return getCount(category) > 0;
    }

    /** A stored list of the channel waits to be shown. */
    public boolean hasOfflineData(String category) {
        return CategoryEntryStore.getInstance().getEntry(category) != null;
    }

    /** A list of the channel is stored in news14.db. */
    public boolean hasOfflineCache(String category) {
        // Reads news14.db on the calling thread.
        return FavoriteDb.getCategoryTime(getDbHelper(), category) > 0;
    }

    public boolean isFavorite(NewsItem item) {
        // The first call reads the favourites table on the calling thread through favorites();
        // matching is by gid, not identity.
        return item != null && indexOf(favorites(), item.gid) >= 0;
    }

    /**
     * Adds the item to the favourites, in memory and in news14.db; the profile page marks its
     * favourites row as new until the list is opened.
     */
    public void addFavorite(NewsItem item) {
        List<NewsItem> favs = favorites();
        // A gid already among the favourites changes nothing: no row is written and the
        // new-favourite mark is not set.
        if (indexOf(favs, item.gid) < 0) {
            // Newest first: the item goes to the top of the favourites list.
            favs.add(0, item);
            FavoriteDb.insert(getContext(), getDbHelper(), item);
            ConfigStore.getInstance().setBoolean(ConfigStore.ConfigKey.Conf_HasNewFav, true);
            fireDataChanged(FAV_CATEGORY);
        }
    }

    public void removeFavorite(NewsItem item) {
        List<NewsItem> favs = favorites();
        int index = indexOf(favs, item.gid);
        if (index >= 0) {
            favs.remove(index);
        }
        // The row is deleted and listeners are told even when the gid was not in the in-memory
        // list.
        FavoriteDb.remove(getContext(), FavoriteDb.FAV_TABLE, item.gid);
        fireDataChanged(FAV_CATEGORY);
    }

    /**
     * Drops an item from a channel's list ("not interested", or a deleted favourite) and tells
     * the channel's pages. A personal list loses it in news14.db, any other the stored copy.
     */
    public void removeItem(String category, NewsItem item) {
        // Uses listOf, so removing from a channel without a list creates an empty one.
        List<NewsItem> list = listOf(category);
        int index = indexOf(list, item.gid);
        if (index >= 0) {
            list.remove(index);
        }
        String table = localTable(category);
        if (table != null) {
            FavoriteDb.remove(getContext(), table, item.gid);
        } else {
            // Writes the whole remaining list, so the stored copy matches memory after the
            // removal.
            store(category, list);
        }
        fireDataChanged(category);
    }

    /**
     * Shows a stored channel list read by CategoryFetchTask, when the channel holds nothing yet.
     * savedTimeSec is when that list was stored.
     */
    public void onCacheLoaded(String category, List<NewsItem> items, long savedTimeSec) {
        // An empty stored list counts as a failed load: listeners get ERROR_IO and nothing
        // changes.
        if (items.isEmpty()) {
            fireLoadError(category, RequestCallback.ERROR_IO);
            return;
        }
        // Items already in memory win; the stored items are added only to an empty channel.
        if (getCount(category) == 0) {
            listOf(category).addAll(items);
        }
        for (DataListener listener : listenersOf(category)) {
            // headerTip is false, and the timestamp is the stored time rather than now.
            listener.onNewsLoaded(items.size(), false, savedTimeSec);
        }
    }

    protected Context getContext() {
        return AppConfig.getContext();
    }

    protected SQLiteOpenHelper getDbHelper() {
        return FavoriteDb.getDbHelper(getContext());
    }

    protected List<NewsItem> listOf(String category) {
        List<NewsItem> list = lists.get(category);
        if (list == null) {
            list = new ArrayList<>();
            lists.put(category, list);
        }
        return list;
    }

    protected List<DataListener> listenersOf(String category) {
        // A copy: listeners may remove themselves while being called.
        List<DataListener> list = listeners.get(category);
        return list == null ? new ArrayList<DataListener>() : new ArrayList<>(list);
    }

    /** Moves a channel's list, paging state and listeners to a new name. */
    protected void rename(String oldCategory, String newCategory) {
        // Each map moves only when it holds the old name; an entry under the new name is replaced
        // only then.
        if (lists.containsKey(oldCategory)) {
            lists.put(newCategory, lists.remove(oldCategory));
        }
        if (pages.containsKey(oldCategory)) {
            pages.put(newCategory, pages.remove(oldCategory));
        }
        if (listeners.containsKey(oldCategory)) {
            listeners.put(newCategory, listeners.remove(oldCategory));
        }
    }

    private List<NewsItem> favorites() {
        // The flag is set before the read, so the merge runs once even when the table is empty.
        if (!favoritesLoaded) {
            favoritesLoaded = true;
            List<NewsItem> favs = listOf(FAV_CATEGORY);
            for (NewsItem item : FavoriteDb.load(getDbHelper(), FavoriteDb.FAV_TABLE)) {
                // Favourites added in memory before this first read stay in front; table rows with
                // a gid already held are skipped.
                if (indexOf(favs, item.gid) < 0) {
                    favs.add(item);
                }
            }
        }
        return listOf(FAV_CATEGORY);
    }

    private static int indexOf(List<NewsItem> list, String gid) {
        for (int i = 0; i < list.size(); i++) {
            // A null gid on either side never matches.
            if (list.get(i).gid != null && list.get(i).gid.equals(gid)) {
                return i;
            }
        }
        return -1;
    }

    private static String localTable(String category) {
        switch (category) {
            case FAV_CATEGORY:
                return FavoriteDb.FAV_TABLE;
            case HISTORY_CATEGORY:
                return FavoriteDb.HISTORY_TABLE;
            case PENDING_CATEGORY:
                return PendingNewsTable.TABLE;
            default:
                return null;
        }
    }

    /** The domain map is fetched once per process, before the first feed request. */
    private void requestDomainsOnce() {
        if (!domainsRequested) {
            domainsRequested = true;
            // The flag is set before the request starts, so a failed domain request is not retried
            // in this process.
            new DNSRequest.Builder(getContext()).build().start();
        }
    }

    private void loadLocal(final String category, final String table) {
        final SQLiteOpenHelper helper = getDbHelper();
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on dbExecutor, after any store queued earlier for this channel.
                final List<NewsItem> items = FavoriteDb.load(helper, table);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        List<NewsItem> list = listOf(category);
                        // The table's rows replace the list entirely, including items added in
                        // memory since.
                        list.clear();
                        list.addAll(items);
                        if (FAV_CATEGORY.equals(category)) {
                            favoritesLoaded = true;
                        }
                        for (DataListener listener : listenersOf(category)) {
                            // Reports every loaded row, not only new ones, with headerTip false.
                            listener.onNewsLoaded(items.size(), false, System.currentTimeMillis() / 1000);
                        }
                    }
                });
            }
        });
    }

    /** GET <server>v1/newslist?channel=[&type=]&page=&count= on the app's own API. */
    private void requestPage(final String category, final int page, final boolean refresh) {
        String type = types.get(category);
        // Example: channel "tech" with no type and page 2 gives
        // <server>v1/newslist?channel=tech&page=2&count=20; channel and type are URL-encoded.
        String url = AppConfig.getServerUrl() + "v1/newslist?channel=" + Uri.encode(category)
                + (TextUtils.isEmpty(type) ? "" : "&type=" + Uri.encode(type))
                + "&page=" + page + "&count=" + PAGE_SIZE;
        new BaseRequest(url, new RequestCallback() {
            @Override
            public void onSuccess(String body) {
                List<NewsItem> items;
                try {
                    items = parseList(category, body);
                } catch (JSONException e) {
                    // A malformed body or a non-zero code is reported as ERROR_PARSE through this
                    // callback's own onFailure.
                    onFailure(ERROR_PARSE);
                    return;
                }
                if (refresh) {
                    // A refresh records page 1 only when the list was empty. A refresh of a filled
                    // list keeps the recorded page, so the next load more continues after the
                    // deepest page loaded.
                    if (getCount(category) == 0) {
                        pages.put(category, page);
                    }
                    onRefreshed(category, items);
                } else {
                    int added = onLoadedMore(category, items);
                    // The page is recorded only when it added something, so an empty or
                    // all-duplicate page is asked for again. Example: with page 2 recorded and
                    // page 3 giving 0 new items, the next load more asks for page 3 again.
                    if (added > 0) {
                        pages.put(category, page);
                    }
                }
            }

            @Override
            public void onFailure(int code) {
                fireLoadError(category, code);
            }
        }).start();
    }

    /** {"code":0,"url_info":[<news json>...]}; items that do not parse are left out. */
    private List<NewsItem> parseList(String category, String body) throws JSONException {
        JSONObject obj = new JSONObject(body);
        // A missing code reads as -1 and fails like any other non-zero code.
        if (obj.optInt("code", -1) != 0) {
            throw new JSONException("list answered code " + obj.optInt("code", -1));
        }
        List<NewsItem> items = new ArrayList<>();
        JSONArray array = obj.optJSONArray("url_info");
        for (int i = 0; array != null && i < array.length(); i++) {
            NewsItem item = FavoriteManager.parseNews(category, array.getJSONObject(i));
            // Entries without a gid come back null from parseNews and are dropped, while a
            // non-object entry throws and fails the whole page.
            if (item != null) {
                items.add(item);
            }
        }
        return items;
    }

    /** The answer of one feed page. */
    private class FeedCallback implements ListCallback {
        private final String category;
        private final boolean refresh;

        FeedCallback(String category, boolean refresh) {
            this.category = category;
            this.refresh = refresh;
        }

        @Override
        public void onListLoaded(ListType type, List<NewsItem> items) {
            for (NewsItem item : items) {
                // Every feed item is tagged with the requesting channel before merging,
                // overwriting any category it had.
                item.category = category;
            }
            // The direction was fixed when the request was made; type is not consulted.
            if (refresh) {
                onRefreshed(category, items);
            } else {
                onLoadedMore(category, items);
            }
        }

        @Override
        public void onListFailed(ListType type, int code) {
            fireLoadError(category, code);
        }
    }

    /** New items go on top, in the order received. */
    private void onRefreshed(String category, List<NewsItem> items) {
        List<NewsItem> list = listOf(category);
        List<NewsItem> fresh = unseen(list, items);
        // Example: list [A, B] and answer [C, A, D] give fresh [C, D] and list [C, D, A, B], and
        // listeners are told 2.
        list.addAll(0, fresh);
        // The network list replaces whatever stored list was waiting.
        CategoryEntryStore.getInstance().remove(category);
        store(category, list);
        for (DataListener listener : listenersOf(category)) {
            listener.onNewsLoaded(fresh.size(), true, System.currentTimeMillis() / 1000);
        }
    }

    private int onLoadedMore(String category, List<NewsItem> items) {
        List<NewsItem> list = listOf(category);
        List<NewsItem> fresh = unseen(list, items);
        // Appended at the end; listeners get the number of new items, where 0 means no more.
        list.addAll(fresh);
        store(category, list);
        fireLoadSuccess(category, fresh.size());
        return fresh.size();
    }

    private static List<NewsItem> unseen(List<NewsItem> list, List<NewsItem> items) {
        Set<String> seen = new HashSet<>();
        for (NewsItem item : list) {
            seen.add(item.gid);
        }
        List<NewsItem> fresh = new ArrayList<>();
        for (NewsItem item : items) {
            // seen also grows with each accepted item, so a gid repeated within the answer is kept
            // once, at its first place.
            if (seen.add(item.gid)) {
                fresh.add(item);
            }
        }
        return fresh;
    }

    /** Stores a copy of the channel's list for the next start, off the main thread. */
    private void store(final String category, List<NewsItem> list) {
        // A copy, because the live list keeps changing while the executor writes.
        final List<NewsItem> copy = new ArrayList<>(list);
        // The helper is taken here on the caller's thread, so the task works only on its own copy
        // and this helper.
        final SQLiteOpenHelper helper = getDbHelper();
        dbExecutor.execute(new Runnable() {
            @Override
            public void run() {
                FavoriteDb.saveCategory(helper, category, copy);
            }
        });
    }

    private void fireLoadSuccess(String category, int count) {
        // Iterates a copy of the listeners, so one may unregister during its callback.
        for (DataListener listener : listenersOf(category)) {
            listener.onLoadSuccess(count);
        }
    }

    private void fireLoadError(String category, int code) {
        for (DataListener listener : listenersOf(category)) {
            listener.onLoadError(code);
        }
    }

    protected void fireDataChanged(String category) {
        for (DataListener listener : listenersOf(category)) {
            listener.onNewsDataChanged();
        }
    }
}
