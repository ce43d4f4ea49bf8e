/*
 * A pager bar built on LinearLayout: it inflates a fixed layout, fills in page-size and
 * total-count text, and builds numbered page buttons from a PageInfo. The first, previous, next
 * and last buttons and every numbered button only pass the click to the OnPageClickListener. This
 * view never changes its own page. The caller must work out the new PageInfo and call setData
 * again. A listener must be set before the user taps anything, since each handler calls it
 * directly.
 */
package cn.raldaro.lib.view.page;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raldaro.lib.view.R;

public class PageView extends LinearLayout {
	/**
	 * Kept for the inflater and for building the numbered buttons in setData.
	 */
	Context mContext;
	private View mPageView;
	private TextView tv_first_page;
	private TextView tv_page_rev;
	private TextView tv_page_next;
	private LinearLayout page_list_layout;
	private LinearLayout page_detail_linear_layout;
	private TextView tv_last_page;

	private TextView tv_page_size;
	private TextView tv_page;
	private TextView tv_total_page;
	private TextView tv_total_record;
	private OnPageClickListener mOnClickListener;

	public PageView(Context context) {
		this(context, null);
	}

	/**
	 * This constructor inflates the layout and wires the buttons; inflating from XML and the
	 * one-argument constructor go through it.
	 */
	public PageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.initView();
		this.initBtnClick();
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		// With attachToRoot true, the layout's children are added to this view, and the return
		// value is this PageView, so the lookups below search its new children.
		mPageView = LayoutInflater.from(mContext).inflate(R.layout.page_view,
				this, true);
		tv_first_page = (TextView) mPageView.findViewById(R.id.tv_first_page);
		tv_page_rev = (TextView) mPageView.findViewById(R.id.tv_page_rev);
		tv_page_next = (TextView) mPageView.findViewById(R.id.tv_page_next);
		page_list_layout = (LinearLayout) mPageView.findViewById(R.id.page_list_layout);
		page_detail_linear_layout = (LinearLayout) mPageView.findViewById(R.id.page_detail_linear_layout);
		tv_last_page = (TextView) mPageView.findViewById(R.id.tv_last_page);

		tv_page_size = (TextView) mPageView.findViewById(R.id.tv_page_size);
		tv_page = (TextView) mPageView.findViewById(R.id.tv_page);
		tv_total_page = (TextView) mPageView.findViewById(R.id.tv_total_page);
		tv_total_record = (TextView) mPageView.findViewById(R.id.tv_total_record);
	}

	/**
	 * 初始化按钮点击事件
	 */
	private void initBtnClick() {
		// Each fixed button only passes the click on; the listener works out which page to show.
		tv_first_page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnClickListener.onFirstPageClick(v);
			}
		});

		tv_page_rev.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnClickListener.onPageRevClick(v);
			}
		});

		tv_page_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnClickListener.onPageNextClick(v);
			}
		});

		tv_last_page.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mOnClickListener.onLastPageClick(v);
			}
		});

	}

	/**
	 * 设置分页数据
	 * @param data
	 */
	public void setData(final PageInfo data) {
		tv_page_size.setText(String.valueOf(data.getPageSize()));
		tv_page.setText(String.valueOf(data.getPageNo()));
		tv_total_page.setText(String.valueOf(data.getTotalPage()));
		tv_total_record.setText(String.valueOf(data.getTotalRecord()));

		// Only the value 1 hides the detail row; any other value shows it.
		if(data.getIsHiddenPageDetail()==1){
			//隐藏详细分页数据
			page_detail_linear_layout.setVisibility(View.GONE);
		}else{
			page_detail_linear_layout.setVisibility(View.VISIBLE);
		}

		//清空按钮列表
		page_list_layout.removeAllViews();
		// Builds one button per page from pageRev to pageNext, inclusive. For example, pageRev 3
		// and pageNext 8 give buttons 3 to 8. When pageNext is below pageRev, no buttons are
		// built.
		for (int i = data.getPageRev(); i <= data.getPageNext(); i++) {
			TextView tv = new TextView(mContext);
			tv.setText(String.valueOf(i));
			// The current page gets a blue background with white text; every other page gets the
			// gray-bordered white background.
			if (i == data.getPageNo()) {
				tv.setBackgroundResource(R.drawable.page_bg_bule);
				tv.setTextColor(Color.WHITE);
			} else {
				tv.setBackgroundResource(R.drawable.page_bg_white_border_gray);
			}
			ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// setMargins takes raw pixels, so the gap between buttons does not scale with screen
			// density.
			lp.setMargins(4, 0, 4, 0);
			tv.setLayoutParams(lp);
			page_list_layout.addView(tv);

			// The number is copied into a final local so that each anonymous listener reports its
			// own page.
			final int text = i;
			tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mOnClickListener.onPageItemClick(v, text);
				}
			});

			// Stops at the last real page even if pageNext is larger. For example, totalPage 3 and
			// pageNext 6 give only buttons 1 to 3.
			if (i == data.getTotalPage()) {
				break;
			}
		}
	}

	public void setViewOnClickListener(OnPageClickListener listener) {
		// This replaces any earlier listener; one listener serves all the buttons.
		this.mOnClickListener = listener;
	}

	public interface OnPageClickListener {
		void onFirstPageClick(View v);
		void onPageRevClick(View v);
		void onPageNextClick(View v);
		void onLastPageClick(View v);
		/**
		 * Gets the clicked button and the page number it shows.
		 */
		void onPageItemClick(View v, int page);
	}
}
