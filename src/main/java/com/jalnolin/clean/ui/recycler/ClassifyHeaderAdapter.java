/*
 * Wraps the adapter already set on a RecyclerView and adds one header row at position 0, moving
 * every inner item down by one. Position 0 maps to view type -1, and every other position goes to
 * the inner adapter at position minus one. The header is a classify panel filled from the group
 * that the host activity's classify manager returns for the key given at construction. The
 * RecyclerView must already have its adapter when this is built, and the context must be a
 * FileExplorerActivity, because it is cast when the header is created.
 */
package com.jalnolin.clean.ui.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.topclassify.ClassifyGroup;
import com.jalnolin.clean.ui.topclassify.ExpandableLayout;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;

/**
 * 带有header的adapter
 * 
 *
 */
public class ClassifyHeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * -1 is reserved for the header; if the inner adapter used it as a view type, its rows would
	 * be built and skipped as headers.
	 */
	private final int headerViewType = -1;
    private String classifyKey;
    private Context context;
	private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;
    private GridLayoutManager layoutManager;
	
	public ClassifyHeaderAdapter(Context context,RecyclerView recyclerView, String classifyKey){
		// Read once here; if the RecyclerView later gets another adapter, this wrapper still
		// forwards to this one.
		adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) recyclerView.getAdapter();
        layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
		this.context = context;
        this.classifyKey = classifyKey;
	}
    
    @Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType != headerViewType ) {
			return adapter.onCreateViewHolder(parent, viewType);
		}
		
		
		View header = LayoutInflater.from(context).inflate(R.layout.recyclerview_header, parent,false);
        LinearLayout switchLayout = (LinearLayout) header.findViewById(R.id.layout_switch);
        final ExpandableLayout expandableLayout = (ExpandableLayout) header.findViewById(R.id.exlayout);
        TextView allText = (TextView) header.findViewById(R.id.tv_all);
        ImageView switcherIcon = (ImageView) header.findViewById(R.id.iv_switch);
        expandableLayout.setSwitcher(switcherIcon);
        // If no group exists for the key, the header keeps its layout defaults and the switch row
        // gets no click handler.
        ClassifyGroup classifyGroup = ((FileExplorerActivity) context).getClassifyManager().getGroup(classifyKey);
        if (classifyGroup != null){
            //加载展开布局的View
            List<View> showViews =  classifyGroup.getShowViews();
            expandableLayout.setShowViews(showViews);
            // The switch row appears only for three or more views; with 0, 1 or 2 views it is
            // GONE.
            if(showViews.size() <= 2){
                switchLayout.setVisibility(View.GONE);
            }else{
                switchLayout.setVisibility(View.VISIBLE);
            }
            //点击切换
            switchLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    expandableLayout.toggle();
                }
            });
            //显示分类标签
            View divider = header.findViewById(R.id.classify_header_divider);
            divider.setVisibility(View.VISIBLE);
            allText.setVisibility(View.VISIBLE);
            allText.setText(classifyGroup.getTitle());
        }
		// An anonymous subclass is used because RecyclerView.ViewHolder is abstract; the header
		// needs no fields.
		RecyclerView.ViewHolder headerHolder = new RecyclerView.ViewHolder(header) { };
		
		return headerHolder;  
		
	}

    /**
     * onCreateViewHolder()返回的是header时，itemType是-1,
     * 否则就是来自adapter的itemType
     */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		if (getItemViewType(position) == headerViewType) {
			return;
		}
		// Inner positions are offset by one, so wrapper position 3 binds inner item 2.
		adapter.onBindViewHolder(viewHolder, position-1);
	}

	@Override
	public int getItemCount() {
        // An empty inner adapter gives 0, so the header disappears along with the last item and
        // never shows alone.
        if(adapter.getItemCount()>0){
            //这里要加一的原因是要添加一个header
            return adapter.getItemCount()+1;
        }else{
            return 0;
        }

	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return headerViewType;
		}

		// Uses the same minus-one offset as binding, so each view type matches the item bound into
		// it.
		return (adapter.getItemViewType(position-1));
	}


}
