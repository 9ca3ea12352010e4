/*
 * Supplies the settings module's data as RxJava observables. Two of them measure and clear the
 * Glide cache and a cache subdirectory. The other two scrape scenic-spot list pages and article
 * HTML with Jsoup. Each observable does its work on the io scheduler when subscribed and delivers
 * on the Android main thread. In the two scraping methods, network and parse errors are caught and
 * sent to onError, and the getOrNull helper keeps index lookups on missing or short element lists
 * from throwing.
 */
package com.cq.ssjhs.timeplan.settings;

import com.cq.ssjhs.timeplan.app.CountdownRepository;
import com.cq.ssjhs.timeplan.app.GlideCache;
import com.cq.ssjhs.timeplan.app.PageData;
import com.cq.ssjhs.timeplan.file.FileUtils;
import com.cq.ssjhs.timeplan.index.InformationEntry;
import com.lzj.arch.util.ContextUtils;
import com.lzj.arch.util.FileSizeUtils;
import com.lzj.arch.util.FormatUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 设置模块数据仓库。
 */
public class SettingsRepository extends CountdownRepository implements SettingsDataSource {

    /**
     * Emits one formatted string: the Glide cache size plus the size of the cache directory path
     * with "/cache/" appended. Work runs on io and results arrive on the main thread, so onNext may
     * touch views. Only onNext is emitted, never onComplete.
     */
    @Override
    public Observable<String> loadCacheSize() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // The two sizes are combined and formatted into one string. If any call here
                // throws, Observable.create routes the exception to onError.
                emitter.onNext(FormatUtils.formatSize(GlideCache.getCacheSize(ContextUtils.getContext()) + FileSizeUtils.getSize(new File(ContextUtils.getContext().getCacheDir().getAbsolutePath() + "/cache/"))));
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Clears the Glide cache and deletes the appended "/cache/" path, then emits an empty string
     * purely as a done signal. Exceptions thrown here reach the subscriber's error path through
     * Observable.create.
     */
    @Override
    public Observable<String> clearCache() {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                // Glide is cleared first. If that call throws, the directory is left untouched and
                // no completion string is emitted.
                GlideCache.clearCache(ContextUtils.getContext());
                FileUtils.deleteRecursively(new File(ContextUtils.getContext().getCacheDir().getAbsolutePath() + "/cache/"));
                emitter.onNext("");
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<PageData<InformationEntry>> loadScenicSpots(int page) {
        // The page number is spliced in just before .htm, so page 3 requests the list3.htm page.
        String key = "http://cq.bendibao.com/tour/jingdian/list" + page + ".htm";
        //将请求返回 Rx 调用。
        return Observable.create(new ObservableOnSubscribe<PageData<InformationEntry>>() {
            @Override
            public void subscribe(ObservableEmitter<PageData<InformationEntry>> emitter) {
                /*
                 * 进行网络请求获取数据。
                 */
                try {
                    String url = key;
                    // getElementById returns null when the listNewsTimeLy block is missing. The
                    // resulting NullPointerException reaches the catch below and becomes onError,
                    // as do connection failures from get().
                    Elements list = Jsoup.connect(url).get().getElementById("listNewsTimeLy").getElementsByTag("li");
                    List<InformationEntry> entries = new ArrayList<InformationEntry>();
                    // Every li yields one entry, even when none of its fields could be read. Any
                    // part that is not found stays unset.
                    for (Element element:list) {
                        InformationEntry entry = new InformationEntry();
                        Elements elements = element.getElementsByTag("div");
                        if (!(elements == null || elements.size() <= 0)) {
                            // Image URL path: the first div, then its first child, then that
                            // child's first child's src attribute.
                            Elements element3 = element.getElementsByTag("div").get(0).children();
                            if (!(element3 == null || element3.size() <= 0)) {
                                Element imgElement = getOrNull(element3.get(0).children(), 0);
                                if (imgElement != null) {
                                    String imgUrl = imgElement.attr("src");
                                    entry.setImageUrl(imgUrl);
                                }
                            }
                        }
                        // Inside the first .info element, child 0 wraps the title link (its text
                        // becomes the name and its href the content), child 1 holds the summary
                        // and child 2 the time.
                        Elements element1 = element.getElementsByClass("info");
                        if (!(element1 == null || element1.size() <= 0)) {
                            Elements element2 = element1.get(0).children();
                            if (!(element2 == null || element2.size() <= 0)) {
                                Element titleElement = getOrNull(element2.get(0).children(), 0);
                                if (titleElement != null) {
                                    String title = titleElement.ownText();
                                    String url1 = titleElement.attr("href");
                                    entry.setName(title);
                                    entry.setContent(url1);
                                }
                                // getOrNull lets a short list skip fields. For example, with two
                                // children the summary is read but the time stays unset.
                                Element summaryElement = getOrNull(element2, 1);
                                if (summaryElement != null) {
                                    String summary = summaryElement.ownText();
                                    entry.setSummary(summary);
                                }
                                Element timeElement = getOrNull(element2, 2);
                                if (timeElement != null) {
                                    String time = timeElement.ownText();
                                    entry.setTime(time);
                                }
                            }
                        }
                        entries.add(entry);
                    }
                    PageData<InformationEntry> pageData = PageData.of(entries);
                    // hasMore is set only for pages below 12. Page 11 reports more, while page 12
                    // leaves the flag as PageData.of set it.
                    if (page < 12) {
                        pageData.setHasMore(true);
                    }
                    // Emits one page and never calls onComplete, so subscribers see either a
                    // single onNext or an onError.
                    emitter.onNext(pageData);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<String> loadArticle(String key) {
        //将请求返回 Rx 调用。
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) {
                /*
                 * 进行网络请求获取数据。
                 */
                try {
                    String url = key;
                    // The key is used as the full URL, and only the first article element is read.
                    Elements list = Jsoup.connect(url).get().getElementsByTag("article");
                    Elements element3 = null;
                    if (list != null && list.size() > 0) {
                        element3 = list.get(0).children();
                    }
                    // With no article element, element3 stays null and all four lookups return
                    // null, so an empty string is emitted instead of an error.
                    Element element = getOrNull(element3, 0);
                    Element element1 = getOrNull(element3, 1);
                    Element element2 = getOrNull(element3, 2);
                    Element element31 = getOrNull(element3, 3);
                    String content = "";
                    if (element != null) {
                        // The text of child 0 becomes a bold h1 heading with an empty
                        // imageplus-nopic-icon span. Children 1 to 3 are then appended as inner
                        // HTML in order, and each is skipped if absent.
                        content = "<h1><strong>" + element.text() + "</strong><span id=\"imageplus-nopic-icon\"></span></h1>" + "\n";
                    }
                    if (element1 != null) {
                        content = content + element1.html();
                    }
                    if (element2 != null) {
                        content = content + element2.html();
                    }
                    if (element31 != null) {
                        content = content + element31.html();
                    }
                    // Replaces every occurrence of a fixed brand string with a single space before
                    // emitting.
                    content = content.replace("重庆本地宝", " ");
                    emitter.onNext(content);
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private static Element getOrNull(Elements elements, int index) {
        // Returns null for a null list or an index past the end; for example, size 2 with index 2
        // gives null. Callers pass only indexes 0 to 3.
        return elements != null && index < elements.size() ? elements.get(index) : null;
    }
}
