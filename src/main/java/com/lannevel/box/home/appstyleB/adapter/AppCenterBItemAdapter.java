/*
 * Adapter for the inner app grid of one category. Each cell shows an app's icon and name from a
 * DataBean, with the logo drawable when no icon URL is set. A tap dispatches on the bean's type,
 * "quick_app" or "applet", to AppLauncher, passing "app" as the source and the category name given
 * at construction. The list is held as passed, and a null list counts as empty.
 */
package com.lannevel.box.home.appstyleB.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.home.appstyleB.entry.AppCenterBEntry;

import java.util.List;

import app.common.ImageLoader;
import app.common.AppLauncher;

public class AppCenterBItemAdapter extends RecyclerView.Adapter<AppCenterBItemAdapter.ViewHolder> {

    /**
     * Held by reference as given; may be null, which getItemCount reports as zero items.
     */
    private List<AppCenterBEntry.DataBeanX.CategoryListBean.DataBean> datas;
        private Context mContext;
        /**
         * Category name from the outer row, forwarded unchanged to every launch call.
         */
        private final String category;
        public AppCenterBItemAdapter(List<AppCenterBEntry.DataBeanX.CategoryListBean.DataBean> datas, Context mContext, String category) {
                this.datas = datas;
                this.mContext = mContext;
                this.category = category;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView attaches the cell itself.
                return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.app_cneter_b_item, parent, false));
        }

        public  class ViewHolder  extends RecyclerView.ViewHolder {

                private ImageView img_icon;
                private TextView tv_title;

                public ViewHolder(View itemView) {
                        super(itemView);
                        tv_title=itemView.findViewById(R.id.tv_title);
                        img_icon=itemView.findViewById(R.id.img_icon);
                }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // A null entry leaves the cell unbound and without a click listener.
            AppCenterBEntry.DataBeanX.CategoryListBean.DataBean dataBean = datas.get(position);
            if(dataBean!=null){
                // With no icon URL, the image view shows the placeholder.
                if(!TextUtils.isEmpty(dataBean.getIcon())){
                    ImageLoader.load(holder.img_icon, dataBean.getIcon(),20,R.drawable.logo);
                }else{
                    holder.img_icon.setImageResource(R.drawable.logo);
                }
                holder.tv_title.setText(dataBean.getName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // String.valueOf turns a null type into "null", which matches no case, so
                        // the switch does not throw. Any type other than the two cases does
                        // nothing on tap.
                        switch (String.valueOf(dataBean.getType())) {
                            case "quick_app":
                                // Quick apps receive id before real_id, while the applet call
                                // below passes real_id first.
                                AppLauncher.openQuickApp(dataBean.getName(), dataBean.getId(), dataBean.getReal_id(), dataBean.getLink_url(), dataBean.getIcon(), dataBean.getDeeplink(), "app",category);
                                break;
                            case "applet":
                                // Applets take no deeplink argument, unlike the quick-app call
                                // above.
                                AppLauncher.openApplet(dataBean.getName(), dataBean.getReal_id(), dataBean.getId(), dataBean.getLink_url(), dataBean.getIcon(), "app",category);
                                break;
                        }
                    }
                });

            }
        }

        @Override
        public int getItemCount() {
                return datas == null ? 0 : datas.size();
        }

}
