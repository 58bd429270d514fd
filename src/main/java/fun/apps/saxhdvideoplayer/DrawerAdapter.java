/*
 * Binds a list of icon-and-title drawer rows into a RecyclerView and highlights up to two rows:
 * the selected one and the one under the user's finger. A touch listener tracks the pressed row, a
 * click listener reports the row position to an OnDrawerItemSelectedListener, and
 * setSelectedPosition moves the selected highlight. Both highlights refresh only the affected rows
 * through notifyItemChanged rather than rebinding the whole list.
 */
package fun.apps.saxhdvideoplayer;

import android.view.LayoutInflater;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class DrawerAdapter extends RecyclerView.Adapter<DrawerAdapter.DrawerViewHolder> {
    private List<DrawerItem> items;
    /**
     * Starts at 0, so the first row is highlighted before setSelectedPosition is ever called.
     */
    private int selectedPosition;

    /**
     * Row shown as pressed during a touch; NO_POSITION (-1) means none.
     */
    private int pressedPosition = RecyclerView.NO_POSITION;

    /**
     * Redraws the previously pressed row to clear its highlight and the new one to show it; for
     * example, moving from 2 to NO_POSITION refreshes only row 2.
     */
    private void updatePressed(int newPressed) {
        int oldPressed = pressedPosition;
        pressedPosition = newPressed;

        // Only positions 0 or higher are passed on, so NO_POSITION never reaches notifyItemChanged.
        if (oldPressed >= 0)
            notifyItemChanged(oldPressed);
        if (newPressed >= 0)
            notifyItemChanged(newPressed);
    }
    public void setListener(OnDrawerItemSelectedListener listener) {
        this.listener = listener;
    }

    OnDrawerItemSelectedListener listener;

    public DrawerAdapter(List<DrawerItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
        holder.title.setText(items.get(position).getName());
        holder.icon.setImageDrawable(items.get(position).getIcon());

        // Both colours are set on every bind because views are recycled; without the else branch,
        // a row reused from a highlighted position would keep the grey.
        if (selectedPosition == position || pressedPosition == position) {
            holder.itemView.setBackgroundColor(
                    holder.itemView.getContext()
                            .getResources()
                            .getColor(R.color.selected_gray));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public DrawerViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.i_drawer_row, parent, false);

        DrawerViewHolder holder = new DrawerViewHolder(row);

        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Returning false for DOWN, MOVE and UP leaves the event unconsumed, so the view's
                // own click handling still runs and the click listener below fires.
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        updatePressed(holder.getAdapterPosition());
                        return false;
                    }
                    case MotionEvent.ACTION_MOVE: {

                        return false;
                    }

                    case MotionEvent.ACTION_CANCEL: {
                        // note that after a cancel nothing else comes
                    }
                    // CANCEL falls through to here, so an interrupted touch clears the pressed
                    // highlight just as a lift does.
                    case MotionEvent.ACTION_UP: {
                        updatePressed(RecyclerView.NO_POSITION);
                        return false;
                    }
                }
                // Any other action is consumed and not passed to the view's own touch handling.
                return true;
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time with getAdapterPosition, so it reflects where
                // the row is when tapped.
                if (listener != null)
                    listener.onItemSelected(holder.getAdapterPosition());
            }
        });



        return holder;
    }

    public static class DrawerViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ImageView icon;

        public DrawerViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.item_name);
            icon = itemView.findViewById(R.id.iv_ic);
        }
    }

    /**
     * Refreshes the old and new rows; when both are the same, that row is notified twice.
     */
    public void setSelectedPosition(int position) {
        int oldSelected = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(oldSelected);
        notifyItemChanged(position);
    }
}
