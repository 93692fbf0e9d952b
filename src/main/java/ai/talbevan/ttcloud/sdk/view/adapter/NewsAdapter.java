/*
 * Renders a news feed of RecommendEntity.Data rows, choosing among ten view types. getItemViewType
 * derives a type from each item's type string, its layout code and the list_style of the optional
 * TopTitleEntity. getView inflates the matching layout once, keeps a holder in the view's tag and
 * calls bindItem on it for each position. prependItems puts a fresh page in front of the current
 * rows and moves a single seeHere marker so that it sits between the new rows and the old ones.
 * Holders receive the adapter's items list itself, so they see every later change to it.
 */
package ai.talbevan.ttcloud.sdk.view.adapter;

import ai.talbevan.ttcloud.sdk.AppResources;
import ai.talbevan.ttcloud.sdk.model.RecommendEntity;
import ai.talbevan.ttcloud.sdk.model.TopTitleEntity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class NewsAdapter extends BaseListAdapter<RecommendEntity.Data> {

    /**
     * 1:"无图"；
     * 2:"一张小图"；
     * 3:一张大图；
     * 4："多图"
     */
    private HashMap<String, Integer> normalTypeMap ;
    /**
     * 列表样式1: 1"无图"
     * 2：一张大图
     * 3：一张大图
     * 4：三张图
     */
    private HashMap<String, Integer> listStyleTypeMap ;
    /**
     * Optional; when its format.list_style is "1", feed and search rows map through
     * listStyleTypeMap instead of normalTypeMap.
     */
    private TopTitleEntity.Data topTitle;

    /**
     * Must be set through setCustomHolder before any customType row reaches getView, since case 9
     * calls it directly.
     */
    private ai.talbevan.ttcloud.sdk.view.recommend.RecommendHolder customHolder;
    private Context context;

    public NewsAdapter(Context context) {
        this.context = context;
        initTypeMaps();
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes made on either side are
     * seen by both.
     */
    public NewsAdapter(Context context, List<RecommendEntity.Data> items, TopTitleEntity.Data topTitle) {
        this.context = context;
        this.items = items;
        this.topTitle = topTitle;
        initTypeMaps();
    }

    /**
     * Maps layout codes "1" to "4" to view types: the normal style gives 0, 1, 2 and 3, while
     * list_style "1" gives 6, 7, 7 and 8, so layouts "2" and "3" share the one-picture row there.
     */
    private void initTypeMaps() {

        normalTypeMap = new HashMap<String, Integer>();
        listStyleTypeMap= new HashMap<String, Integer>();

        normalTypeMap.put("1", 0);
        normalTypeMap.put("2", 1);
        normalTypeMap.put("3", 2);
        normalTypeMap.put("4", 3);

        listStyleTypeMap.put("1", 6);
        listStyleTypeMap.put("2", 7);
        listStyleTypeMap.put("3", 7);
        listStyleTypeMap.put("4", 8);
    }

    private void removeTopItem(List list) {
        // Drops at most the first element, and only when it is a Data whose flag is "top"; a null
        // flag counts as no flag, and a "top" item further down stays.
        if (list == null || list.size() == 0) return;

        Object obj = list.get(0);
        if (obj instanceof RecommendEntity.Data) {
            RecommendEntity.Data data = (RecommendEntity.Data) obj;
            String flag = data.flag == null ? "" : data.flag;
            if (flag.equals("top")) {
                list.remove(0);
            }
        }
    }

    /**
     * 删除所有标签
     */
    private void removeSeeHereItems(List list) {
        // A Data element with a null type is kept, as it is not a marker.
        Iterator iterator = list.iterator();
        // Removing through the iterator lets elements go while the list is being walked; this
        // drops every marker, not just the first.
        while (iterator.hasNext()) {
            Object next = iterator.next();
            if (next instanceof RecommendEntity.Data) {
                RecommendEntity.Data data = (RecommendEntity.Data) next;
                if ("seeHere".equals(data.type)) {
                    iterator.remove();
                }
            }
        }

    }

    /**
     * 插入一条标签
     */
    private void insertSeeHereItem(List<RecommendEntity.Data> list) {
        // Adds the marker only when both the adapter's items and the given list are non-empty;
        // prependItems passes items itself, so a page that arrives while nothing is shown gets no
        // marker.
        if (items.size() > 0 && list.size() > 0 ) {
            RecommendEntity.Data data = new RecommendEntity.Data();
            data.type = "seeHere";
            list.add(0, data);
        }
    }

    public void setCustomHolder(ai.talbevan.ttcloud.sdk.view.recommend.RecommendHolder customHolder) {
        this.customHolder = customHolder;
    }

    /**
     * Null or empty pages change nothing. Otherwise the old top item and old markers go, a marker
     * goes in front of the old rows, then the page goes in front of it: [top A, B, C] with page
     * [X, Y] becomes [X, Y, seeHere, B, C], while [top A] alone becomes [X, Y].
     */
    @Override public void prependItems(List<RecommendEntity.Data> list) {
        if (list != null && list.size() > 0) {
            removeTopItem(items);
            removeSeeHereItems(items);
            insertSeeHereItem(items);
            items.addAll(0, list);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Covers a null list handed to the second constructor.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 through 9, because ListView keeps
        // recycled views in one pool per type.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        RecommendEntity.Data data = items.get(position);
        // Stays empty when there is no topTitle or format, and a null list_style also fails the
        // "1" test, so both cases use normalTypeMap.
        String listStyle = "";
        if (topTitle != null) {
            TopTitleEntity.Format format = topTitle.format;
            if (format != null) {
                listStyle = format.list_style;
            }
        }

        String type = data.type;
        // Starts at 0, so an item whose type is null or matches no branch is drawn as a plain
        // title row.
        int itemType = 0;
        if ("customType".equals(type)) {
            itemType = 9;
        } else if ("ad".equals(type) && "qq.e".equals(data.data.src)) {
            itemType = 4;
        } else if ("feed".equals(type) || "search".equals(type)) {
            String layout = data.data.layout;

            // Example: list_style "1" with layout "3" gives 7, the one-picture list row; without
            // that style layout "3" gives 2, and an unknown layout such as "9" falls back to 0.
            if ("1".equals(listStyle)) {
                itemType = listStyleTypeMap.containsKey(layout) ? listStyleTypeMap.get(layout) : 6;
            } else {
                itemType = normalTypeMap.containsKey(layout) ? normalTypeMap.get(layout) : 0;
            }
        } else if ("seeHere".equals(type)) {
            itemType = 5;
        }

        return itemType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each case inflates its layout only when no view is offered for reuse and stores the new
        // holder as the tag; a recycled view comes from the same type's pool, so its tag is cast
        // back to that holder class before bindItem rebinds it to this position.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case 0:
                ai.talbevan.ttcloud.sdk.view.recommend.TitleHolder titleHolder;
                if (convertView == null) {
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_article_plain, null);
                    titleHolder = new ai.talbevan.ttcloud.sdk.view.recommend.TitleHolder(convertView, items);
                    convertView.setTag(titleHolder);
                } else {
                    titleHolder = (ai.talbevan.ttcloud.sdk.view.recommend.TitleHolder) convertView.getTag();
                }
                titleHolder.bindItem(position, this);
                break;
            case 1:
                ai.talbevan.ttcloud.sdk.view.recommend.ImageTitleHolder imageTitleHolder;
                if (convertView == null) {
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_article_small, null);
                    imageTitleHolder = new ai.talbevan.ttcloud.sdk.view.recommend.ImageTitleHolder(convertView, items);
                    convertView.setTag(imageTitleHolder);
                } else {
                    imageTitleHolder = (ai.talbevan.ttcloud.sdk.view.recommend.ImageTitleHolder) convertView.getTag();
                }
                imageTitleHolder.bindItem(position, this);

                break;
            case 2:
                ai.talbevan.ttcloud.sdk.view.recommend.BigImageTitleHolder bigImageHolder;
                if (convertView == null) {
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_article_big_pic, null);
                    bigImageHolder = new ai.talbevan.ttcloud.sdk.view.recommend.BigImageTitleHolder(convertView, items);
                    convertView.setTag(bigImageHolder);
                } else {
                    bigImageHolder = (ai.talbevan.ttcloud.sdk.view.recommend.BigImageTitleHolder) convertView.getTag();
                }
                bigImageHolder.bindItem(position, this);
                break;
            case 3:
                ai.talbevan.ttcloud.sdk.view.recommend.ThreeImageTitleHolder threeImageTitleHolder;
                if (convertView == null) {
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_article_multi_pics, null);
                    threeImageTitleHolder = new ai.talbevan.ttcloud.sdk.view.recommend.ThreeImageTitleHolder(convertView, items);
                    convertView.setTag(threeImageTitleHolder);
                } else {
                    threeImageTitleHolder = (ai.talbevan.ttcloud.sdk.view.recommend.ThreeImageTitleHolder) convertView.getTag();
                }
                threeImageTitleHolder.bindItem(position, this);
                break;
            case 4:
                ai.talbevan.ttcloud.sdk.view.nativead.NativeAdHolder nativeAdHolder;
                if (convertView == null) {
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_ad_one_pic, null);
                    nativeAdHolder = new ai.talbevan.ttcloud.sdk.view.nativead.NativeAdHolder(convertView, items);
                    convertView.setTag(nativeAdHolder);
                } else {
                    nativeAdHolder = (ai.talbevan.ttcloud.sdk.view.nativead.NativeAdHolder) convertView.getTag();
                }
                nativeAdHolder.bindItem(position, this);
                break;
            // The seeHere marker has nothing to bind, so its view is inflated once and returned as
            // is, without a tag.
            case 5:
                if (convertView == null){
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_see_here, null);
                }
                break;
            case 6: // list_style 1 无图
                ai.talbevan.ttcloud.sdk.view.recommend.DefaultHolder defaultHolder;
                if (convertView == null) {
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_list_type_no_pic, null);
                    defaultHolder = new ai.talbevan.ttcloud.sdk.view.recommend.DefaultHolder(convertView, items);
                    convertView.setTag(defaultHolder);
                } else {
                    defaultHolder = (ai.talbevan.ttcloud.sdk.view.recommend.DefaultHolder) convertView.getTag();
                }
                defaultHolder.bindItem(position, this);
                break;
            case 7: // list_style 1 大图
                ai.talbevan.ttcloud.sdk.view.recommend.BigImageHolder bigImageHolder2;
                if (convertView == null) {
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_list_type_one_pic, null);
                    bigImageHolder2 = new ai.talbevan.ttcloud.sdk.view.recommend.BigImageHolder(convertView, items);
                    convertView.setTag(bigImageHolder2);
                } else {
                    bigImageHolder2 = (ai.talbevan.ttcloud.sdk.view.recommend.BigImageHolder) convertView.getTag();
                }
                bigImageHolder2.bindItem(position, this);
                break;
            case 8: // list_style 1 三张图
                ai.talbevan.ttcloud.sdk.view.recommend.ThreeImageHolder threeImageHolder;
                if (convertView == null) {
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_list_type_three_pic, null);
                    threeImageHolder = new ai.talbevan.ttcloud.sdk.view.recommend.ThreeImageHolder(convertView, items);
                    convertView.setTag(threeImageHolder);
                } else {
                    threeImageHolder = (ai.talbevan.ttcloud.sdk.view.recommend.ThreeImageHolder) convertView.getTag();
                }
                threeImageHolder.bindItem(position, this);
                break;
            // The single customHolder instance receives bindData for each newly inflated custom
            // view and becomes that view's tag; on reuse the field is reassigned from the tag
            // before bindItem.
            case 9: // 自定义
                if (convertView == null){
                    convertView = View.inflate(context, AppResources.LayoutRes2.tsd_item_custom, null);
                    customHolder.bindData(convertView, items);
                    convertView.setTag(customHolder);
                } else {
                    customHolder = (ai.talbevan.ttcloud.sdk.view.recommend.RecommendHolder) convertView.getTag();
                }

                customHolder.bindItem(position, this);
                break;
        }

        return  convertView;
    }
}
