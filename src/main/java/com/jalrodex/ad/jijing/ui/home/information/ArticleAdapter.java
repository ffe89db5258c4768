/*
 * A ListView adapter that binds a list of article records to recycled row views. getView inflates
 * a row once, caches its child views in a ViewHolder stored as the row's tag, and fills in counts,
 * time, author and title on every call. Type id 1 hides the author and comment views and swaps the
 * browse icon. The cover image is loaded through Universal Image Loader. setArticleInfos replaces
 * the backing list and refreshes the list.
 */
package com.jalrodex.ad.jijing.ui.home.information;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.utils.TimeTools;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.ui.home.information.bean.MyArticleInfo;

import java.util.ArrayList;

public class ArticleAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MyArticleInfo> mArticleInfos;

    public ArticleAdapter(Context context, ArrayList<MyArticleInfo> articleInfos) {
        this.context = context;
        // The caller's list is kept by reference, so changes the caller makes appear on the next
        // refresh.
        mArticleInfos = articleInfos;
    }

    @Override
    public int getCount() {
        return mArticleInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // No item or id is exposed through these methods, so callers reach a row's data with
        // getArticleInfos().get(position).
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means a new row is needed. Any other view is a recycled row that
        // already holds its ViewHolder in the tag.
        if (convertView == null) {
            // Inflating with a null parent drops the root's layout params from XML.
            convertView = View.inflate(context, R.layout.lv_item_information, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
            viewHolder.iv_look = (ImageView) convertView.findViewById(R.id.iv_look);
            viewHolder.iv_good = (ImageView) convertView.findViewById(R.id.iv_good);
            viewHolder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tv_look = (TextView) convertView.findViewById(R.id.tv_look);
            viewHolder.tv_good = (TextView) convertView.findViewById(R.id.tv_good);
            viewHolder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        MyArticleInfo articleInfo = mArticleInfos.get(position);
        // Concatenating with "" turns the int into text. Passing a plain int to setText would be
        // read as a string resource id.
        viewHolder.tv_good.setText("" + articleInfo.zanNum);
        // updateTime holds epoch milliseconds.
        viewHolder.tv_time.setText(TimeTools.getTime(articleInfo.updateTime));
        viewHolder.tv_comment.setText("" + articleInfo.commentNum);
        viewHolder.tv_name.setText(articleInfo.author.nickName);
        viewHolder.tv_content.setText(articleInfo.title);
        viewHolder.tv_look.setText("" + articleInfo.browseNum);
        // Both branches set all four visibilities and the icon, because a recycled row keeps the
        // settings of whichever article it showed last.
        if (articleInfo.articleType.id == 1) {
            viewHolder.iv_head.setVisibility(View.GONE);
            viewHolder.tv_name.setVisibility(View.GONE);
            viewHolder.iv_comment.setVisibility(View.GONE);
            viewHolder.tv_comment.setVisibility(View.GONE);
            viewHolder.iv_look.setBackgroundResource(R.drawable.icon_people_nor);
        } else {
            viewHolder.iv_head.setVisibility(View.VISIBLE);
            viewHolder.tv_name.setVisibility(View.VISIBLE);
            viewHolder.iv_comment.setVisibility(View.VISIBLE);
            viewHolder.tv_comment.setVisibility(View.VISIBLE);
            viewHolder.iv_look.setBackgroundResource(R.drawable.icon_see);
        }
        viewHolder.image.setVisibility(View.VISIBLE);
        // The image loads asynchronously into the recycled ImageView. The loader must already be
        // initialised with a configuration before getInstance is used.
        ImageLoader.getInstance().displayImage(articleInfo.cover, viewHolder.image);

        // A keyed tag is stored apart from the untyped tag, so the row position and the ViewHolder
        // coexist.
        convertView.setTag(R.id.view_position_tag, position);

        return convertView;
    }

    /**
     * Holds one reference per row child view, so findViewById runs only when a row is first
     * inflated.
     */
    static class ViewHolder {

        public ImageView image;
        public ImageView iv_head;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_content;
        public TextView tv_look;
        public TextView tv_good;
        public TextView tv_comment;
        public ImageView iv_look;
        public ImageView iv_good;
        public ImageView iv_comment;
    }

    public ArrayList<MyArticleInfo> getArticleInfos() {
        return mArticleInfos;
    }

    public void setArticleInfos(ArrayList<MyArticleInfo> articleInfos) {
        mArticleInfos = articleInfos;
        // Notifying the list redraws the visible rows from the new list.
        notifyDataSetChanged();
    }
}
