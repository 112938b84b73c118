/*
 * Binds bottom-menu items into item_main_bar rows. The row whose numeric type equals selectedType
 * is drawn as selected, and the red dot shows only on type 8 when enabled. A click is routed
 * through the holder's binding adapter. Tapping type 1 while type 1 is already selected calls
 * onScrollToTop; any other tap calls onItemClick with the position. Both setters redraw every row
 * through notifyDataSetChanged.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.R;
import com.prisavan.bean.MainBarList;

import java.util.List;

/**
 * 首页底部菜单适配器
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.ViewHolder> {
    private final Context context;
    private final List<MainBarList> list;
    private int selectedType;
    private boolean showRedDot;
    private OnItemClickListener listener;

    public MainBarAdapter(int selectedType, Context context, List<MainBarList> list, int templateId,
                          boolean isShowRedDot, boolean hasRedDot) {
        this.selectedType = selectedType;
        this.context = context;
        this.list = list;
        // The dot shows only when both constructor flags are true. setShowRedDot later replaces
        // this combined value outright.
        this.showRedDot = isShowRedDot && hasRedDot;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false);
        final ViewHolder holder = new ViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 复用池里的条目可能由新的适配器绑定，点击交给绑定它的适配器
                MainBarAdapter adapter = (MainBarAdapter) holder.getBindingAdapter();
                int position = holder.getBindingAdapterPosition();
                // A holder that is unbound or being removed reports NO_POSITION. Clicks on it are
                // dropped, as are clicks made before a listener is set.
                if (adapter == null || adapter.listener == null || position == RecyclerView.NO_POSITION) {
                    return;
                }
                // 已在首页时再点首页：置顶
                int type = Integer.parseInt(adapter.list.get(position).getType());
                if (type == 1 && adapter.selectedType == 1) {
                    adapter.listener.onScrollToTop(v);
                } else {
                    adapter.listener.onItemClick(v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MainBarList item = list.get(position);
        int type = Integer.parseInt(item.getType());
        // 服务器下发的菜单没有图标时用占位图
        holder.icon.setImageResource(item.getIcon() != 0 ? item.getIcon() : R.drawable.main_bar_placeholder_selector);
        holder.title.setText(item.getTitle());
        // For example, with selectedType 3 a row of type "3" gets the selected state on the row,
        // the icon and the title, so their selectors switch together.
        boolean selected = type == selectedType;
        holder.itemView.setSelected(selected);
        holder.icon.setSelected(selected);
        holder.title.setSelected(selected);
        // 红点只在类型8上显示
        holder.redDot.setVisibility(showRedDot && type == 8 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View redDot;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.main_bar_icon);
            title = itemView.findViewById(R.id.main_bar_title);
            redDot = itemView.findViewById(R.id.main_bar_red_dot);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onScrollToTop(View view);
    }
}
