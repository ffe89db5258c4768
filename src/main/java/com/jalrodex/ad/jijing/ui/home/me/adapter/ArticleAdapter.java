/*
 * Binds each collected-article record to one list row: it writes the collection date text, the
 * article title, the author nickname and three counters into text views. It then shows or hides
 * the cover image according to the article's cover flag.
 */
package com.jalrodex.ad.jijing.ui.home.me.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrodex.ad.jijing.R;
import com.jalrodex.ad.jijing.adapter.UniversalAdapter;
import com.jalrodex.ad.jijing.adapter.UniversalViewHolder;
import com.jalrodex.ad.jijing.ui.home.me.bean.CollArticle;

import java.util.List;

public class ArticleAdapter extends UniversalAdapter<CollArticle>{
	
	
	
	public ArticleAdapter(Context context, List<CollArticle> data, int layoutId) {
		super(context, data, layoutId);
	}

	@Override
	protected void fillViewWithData(UniversalViewHolder holder, final CollArticle item, int position) {
		TextView time = holder.getView(R.id.tv_time);
		TextView content = holder.getView(R.id.tv_content);
		TextView name = holder.getView(R.id.tv_name);
		TextView browseCount = holder.getView(R.id.tv_look);
		TextView zanCount = holder.getView(R.id.tv_good);
		TextView commentCount = holder.getView(R.id.tv_comment);
		ImageView articleCover = holder.getView(R.id.image);
		time.setText(item.dateTime);
		content.setText(item.article.title);
		name.setText(item.article.author.nickName);
		// The counters are ints, so appending an empty string turns them into text; passing a bare
		// int to setText would be read as a string resource id instead.
		browseCount.setText(item.article.browseNum+"");
		zanCount.setText(item.article.zanNum+"");
		commentCount.setText(item.article.commentNum+"");
		// Only a flag of exactly 1 loads the cover, and any other value hides the view. Setting
		// visibility in both branches keeps a reused row from keeping an earlier item's image.
		if(item.article.showCover==1){
			articleCover.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.article.cover, articleCover);
		}else{
			articleCover.setVisibility(View.GONE);
		}
		
	}

	

}
