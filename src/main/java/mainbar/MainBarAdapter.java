/*
 * Fills the bottom bar's RecyclerView from a list of bar items, one inflated item_main_bar row per
 * item. The owner sets the selected type and the red-dot flag, and both setters rebind every row,
 * which recomputes each row's selected state and the click behaviour captured with it. Clicks go
 * to the single registered listener: onScrollTop for the row already selected, and onItemClick
 * with the current position for any other row.
 */
package mainbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.bean.MainBarList;
import com.prisavan_meconomist.R;

import java.util.List;

/**
 * 底部栏：选中类型的一项显示为选中，班级（类型 5）可显示红点
 */
public class MainBarAdapter extends RecyclerView.Adapter<MainBarAdapter.ViewHolder> {
    /**
     * Compared as text with each item's type, so 1 matches the type "1".
     */
    private int selectedType;
    private final Context context;
    private final List<MainBarList> barList;
    /**
     * When true, only rows whose type is "5" show the dot.
     */
    private boolean redDot;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onScrollTop(View view);
    }

    public MainBarAdapter(int selectedType, Context context, List<MainBarList> barList, int templateId, boolean isSkinChange, boolean skinChangeType) {
        this.selectedType = selectedType;
        this.context = context;
        this.barList = barList;
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
        notifyDataSetChanged();
    }

    public void setRedDot(boolean redDot) {
        this.redDot = redDot;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_bar, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        MainBarList item = barList.get(position);
        // An item with a null type is never selected, because equals returns false for null.
        final boolean selected = String.valueOf(selectedType).equals(item.getType());
        if (item.getIcon() != 0) {
            holder.icon.setImageResource(item.getIcon());
        }
        // This runs even when no icon is set, so a reused holder that showed an icon before gets
        // hidden; an icon id of 0 means no icon.
        holder.icon.setVisibility(item.getIcon() != 0 ? View.VISIBLE : View.GONE);
        holder.title.setText(item.getTitle());
        holder.redDot.setVisibility(redDot && "5".equals(item.getType()) ? View.VISIBLE : View.GONE);
        holder.itemView.setSelected(selected);
        // The selected flag is fixed at bind time and refreshed by the rebind in setSelectedType.
        // Clicks are ignored until a listener is set.
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener == null) {
                return;
            }
            if (selected) {
                onItemClickListener.onScrollTop(v);
            } else {
                // The position is read at click time because a row's position can change after
                // binding; it is -1 (NO_POSITION) if the row is gone.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return barList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final View redDot;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bar_icon);
            title = itemView.findViewById(R.id.bar_title);
            redDot = itemView.findViewById(R.id.bar_red_dot);
        }
    }
}
