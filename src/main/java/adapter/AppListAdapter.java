/*
 * Shows a list of AppItem as RecyclerView rows, inflated from the layout resource passed to the
 * constructor. Each bind sets the app name and has Glide load the icon, with the launcher icon as
 * placeholder. It also sets a click listener that starts an ACTION_VIEW intent on the item's link.
 * The count is read from the given list on each call, so the adapter always shows that list.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import fun.apps.saxhdvideoplayer.R;
import model.AppItem;

/**
 * Rows of the given layout, each showing an app's name and icon; a tap opens its store link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
    private final Context context;
    private final int layout;
    private final ArrayList<AppItem> apps;

    public AppListAdapter(Context context, int layout, ArrayList<AppItem> apps) {
        this.context = context;
        this.layout = layout;
        this.apps = apps;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to its parent itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AppItem app = apps.get(position);
        holder.name.setText(app.getName());
        Glide.with(context).load(app.getIcon()).apply(RequestOptions.placeholderOf(R.mipmap.i_ic_launcher)).into(holder.icon);
        // Every bind replaces the listener left by the row's previous item, so a recycled row
        // opens the link of the item it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the icon and name views once per inflated row, not on every bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
