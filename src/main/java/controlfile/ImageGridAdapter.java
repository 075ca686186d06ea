package controlfile;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

public class ImageGridAdapter extends BaseFileAdapter {

    /**
     * Cell width in pixels, set by getSelectionRange. spacing is subtracted from it twice to size
     * the image.
     */
    private int itemSize = 0;
    private int columnCount = 4;
    private int spacing = 0;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return inflateViewHolder(group, viewType);
    }

    public ImageGridAdapter(Context context, Handler handler) {
        super(context, handler);
        getSelectionRange();
        startLoad("pic://", false);
    }

    /**
     * Derives the cell width from the screen. In portrait or on a tablet the short side is split
     * into columnCount cells, so 1080 x 1920 gives 1080 / 4 = 270. In landscape on a phone the
     * long side is divided by columnCount scaled by the aspect ratio and truncated: 1920 / (int)(4
     * * 1920 / 1080) = 1920 / 7 = 274.
     */
    public void getSelectionRange() {
        int[] size = DeviceUtils.getScreenSize(context);
        int height = Math.min(size[0], size[1]);
        int weight = Math.max(size[0], size[1]);
        boolean flag = DeviceUtils.isTablet(context);
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int columnCount = this.columnCount;
        // In landscape on a non-tablet, keep the columns as wide as in portrait
        if (isPortrait || flag) {
            this.itemSize = height / columnCount;
        } else {
            this.itemSize = weight / (int) ((double) columnCount * ((double) weight / (double) height));
        }
        // The dp_1 dimension in pixels, trimmed from each side of the image.
        spacing = context.getResources().getDimensionPixelOffset(R.dimen.dp_1);
    }

    public ImageViewHolder inflateViewHolder(ViewGroup group, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.view_image_item, null));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        // Applied before the null check, so every cell gets the square size; for example, itemSize
        // 270 with spacing 3 gives 264 x 264.
        int imgSize = itemSize - spacing * 2;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgSize, imgSize);
        imageViewHolder.imageView.setLayoutParams(layoutParams);
        final CommonFileEntry file = getItem(position);
        if (file == null) {
            return;
        }
        // 缩略图
        ImageHelper.displayFile(file.getPath(),imageViewHolder.imageView, file, R.drawable.format_picture, true);

        // Toggles the file in the base selection, then reports the layout and the bound position
        // to itemClickListener.
        imageViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected(file)) {
                    deselectItem(file);
                } else {
                    selectItem(file);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(imageViewHolder.itemLayout, position);
                }
            }
        });
        // INVISIBLE rather than GONE keeps the checkbox's space. Setting it on every bind keeps
        // recycled cells from showing another file's state.
        if (isSelected(file)) {
            imageViewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            imageViewHolder.checkBox.setVisibility(View.INVISIBLE);
        }
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        CheckBox checkBox;
        RelativeLayout itemLayout;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_image_checkbox);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.pic_item_layout);
        }

    }
}
