/*
 * Binds JJQuestion items to list rows through UniversalAdapter: fillViewWithData writes each
 * question's number and text as one two-colour line, plus its done and browseCount figures as
 * plain numbers. The row total comes from mCount via setCount, not from the size of the data list,
 * so a caller replacing data with setData should also call setCount.
 */
package com.jalrodex.ad.jijing.ui.home.jj.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.adapter.UniversalAdapter;
import com.jalrodex.ad.jijing.adapter.UniversalViewHolder;
import com.jalrodex.ad.jijing.ui.home.jj.bean.JJQuestion;

import java.util.List;

public class QuestionAdapter
    extends UniversalAdapter<JJQuestion>
{
    private Context mContext;
    /**
     * Row total reported by getCount; stays 0 until setCount is called.
     */
    private int mCount;

    public void setData(List<JJQuestion> data) {
        // Only swaps the list reference held in the superclass field; nothing here asks the list
        // to redraw.
        mData = data;
    }

    public void setCount(int count) {
        this.mCount = count;
    }

    public QuestionAdapter(Context context,List<JJQuestion> data, int layoutId) {
        super(context,data, layoutId);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    protected void fillViewWithData(UniversalViewHolder holder, JJQuestion item, int position) {
        TextView content = holder.getView(R.id.tv_content);
        TextView browseCount = holder.getView(R.id.tv_browse_count);
        TextView listenCount = holder.getView(R.id.tv_listen_count);
        ImageView view = holder.getView(R.id.tv_listen_count_img);
        Spannable spannable=new SpannableString(item.qindex+"."+ item.content);
        String str = ""+item.qindex;
        // For qindex 12 and content "Read aloud" the text is "12.Read aloud" and length is 2, so
        // characters 0 and 1 are blue and the dot onward is gray.
        int length = str.length();
        // question number in blue, the rest in gray
        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue)), 0,length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.gray_84)), length, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        content.setText(spannable);
        listenCount.setText(""+item.done);
        browseCount.setText(""+item.browseCount);
    }

}
