/*
 * Shows search results as rows of icon and name, highlighting the current query inside each name
 * and opening the item when a row is tapped. The host passes the result list and a source type to
 * the constructor, then calls setKey with the query, which stores it and rebinds every row. On a
 * tap, a MessageEvent with the item name goes out on the event bus first, and then AppLauncher
 * opens the item as a quick app or an applet, tagged with the "<type>_search" source string.
 */
package com.lannevel.box.home.Search.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.home.Search.entry.SearchEntry;
import com.lannevel.box.message.MessageEvent;

import java.util.List;

import app.common.AppLauncher;
import app.common.EventBusManager;
import app.common.ImageLoader;
import app.common.RippleHelper;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.SearchViewHolder> {
    private Context mContext;
    private List<SearchEntry.DataBean.ResultBean> entries;
    private String key;
    private String from;

    public SearchAdapter(Context context, List<SearchEntry.DataBean.ResultBean> list, String type ){
        this.mContext = context;
        this.entries = list;
        // Source tag handed to AppLauncher on every tap; a type of "app" gives "app_search".
        this.from = type+"_search";
    }

    @Override
    public SearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the layout params in the item XML are not resolved
        // against the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_item, null);
        return new SearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SearchViewHolder holder, int position) {
        SearchEntry.DataBean.ResultBean item = entries.get(position);
        if(item != null){
            String name = item.getName();
            if(!TextUtils.isEmpty(name)){
                // String.replace wraps every occurrence of the query, and the match is
                // case-sensitive; e.g. key "map" in "mapmap" yields two blue font spans, which
                // Html.fromHtml then renders as styled text.
                if(name.contains(key)){
                    name = name.replace(key,"<font color = '#2FA2FF'>"+key+"</font>");
                }
            }
            holder.tv_name.setText(Html.fromHtml(name));
            ImageLoader.load(holder.img_icon,item.getIcon(),5,R.drawable.logo);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Event code 5 with the tapped name is posted before the type switch, so
                    // subscribers hear of the tap even when the type matches neither case.
                    MessageEvent msg = new MessageEvent(5, item.getName());
                    EventBusManager.getInstance().post(msg);

                    // The type is switched on as a string; a type other than quick_app or applet
                    // launches nothing and only posts the event above.
                    switch (String.valueOf(item.getType())){
                        case "quick_app":
                            AppLauncher.openQuickApp(item.getName(),item.getId(),item.getReal_id(),item.getLink_url(),item.getIcon(),item.getDeeplink(),from);

                            break;
                        case "applet":
                            // openApplet takes real_id before id, the reverse of the order passed
                            // to openQuickApp.
                            AppLauncher.openApplet(item.getName(),item.getReal_id(),item.getId(),item.getLink_url(),item.getIcon(),from);

                            break;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows instead of failing.
        return entries == null ?  0 : entries.size();
    }

    public void setKey(String key) {
        this.key = key;
        // Every row is rebound because each visible name must have its highlight redone for the
        // new query.
        notifyDataSetChanged();
    }

    public class SearchViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView img_icon;
        private TextView tv_name;
        public SearchViewHolder(View itemView) {
            super(itemView);
            img_icon = itemView.findViewById(R.id.img_icon);
            tv_name = itemView.findViewById(R.id.tv_name);

            RippleHelper.setBackground(itemView, R.drawable.ripple_bg);
        }
    }
}
