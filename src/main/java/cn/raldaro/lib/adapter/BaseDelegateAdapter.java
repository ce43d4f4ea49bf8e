/*
 * Supplies vlayout's DelegateAdapter with a block of identical rows. Each row is the one layout
 * resource given at construction, and vlayout places the block with the LayoutHelper passed in. No
 * data is bound, so every row shows the layout exactly as inflated.
 */
package cn.raldaro.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;

public class BaseDelegateAdapter extends DelegateAdapter.Adapter<BaseViewHolder> {
    private LayoutHelper mLayoutHelper;
    /**
     * Row count reported to vlayout. With a count of 3, the block shows three copies of the
     * layout.
     */
    private int mCount = -1;
    private int mLayoutId = -1;
    private int mViewTypeItem = -1;

    private Context mContext;

    public BaseDelegateAdapter(Context context, LayoutHelper layoutHelper, int layoutId, int count) {
        this.mLayoutHelper = layoutHelper;
        this.mCount = count;
        this.mLayoutId = layoutId;
        this.mContext = context;
    }

    public LayoutHelper onCreateLayoutHelper() {
        return mLayoutHelper;
    }

    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // attachToRoot is false because the RecyclerView, not the inflater, adds the row to the
        // parent.
        BaseViewHolder baseViewHolder = new BaseViewHolder(layoutInflater.inflate(mLayoutId, parent, false));
        return baseViewHolder;
    }

    @Override
    public int getItemCount() {
        return mCount;
    }

    public void onBindViewHolder(BaseViewHolder holder, int position) {
    }
}
