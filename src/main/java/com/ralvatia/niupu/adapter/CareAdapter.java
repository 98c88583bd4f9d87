/*
 * Lists followed anchors, each row with an avatar, a name and a follow button. A tap flips the row
 * entity's is_care flag, redraws the button, and saves the change through CareManager. Unfollowing
 * removes the anchor by user id; following adds a new AnchorCare built from the id, name and
 * picture. Each row keeps its views in a holder stored in its tag.
 */
package com.ralvatia.niupu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.entity.AnchorCare;
import com.ralvatia.niupu.manager.CareManager;
import com.ralvatia.niupu.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

public class CareAdapter extends BaseListAdapter<AnchorCare> {

    /**
     * Used to read the button colours and to create the CareManager.
     */
    private Context context;
    /**
     * Set in setData. Rows only exist after setData has run, so every click finds it set.
     */
    private CareManager mManager;

    public CareAdapter(Context mContext) {
        super(mContext);
        context = mContext;
    }

    ArrayList<AnchorCare> anchors;

    /**
     * Keeps the caller's list itself, so toggles write straight into the entities the caller
     * holds. The CareManager that toggles save through is read anew with each list, so it keeps
     * the changes made elsewhere since.
     */
    public void setData(ArrayList<AnchorCare> list) {
        anchors = new ArrayList<AnchorCare>();
        anchors = list;
        mManager = new CareManager(context);
        notifyDataSetChanged();
    }

    public ArrayList<AnchorCare> getData() {
        return anchors;
    }

    @Override
    public int getCount() {
        // Returns 0 until setData gives a non-null list.
        return anchors == null ? 0 : anchors.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FullContentView fullNew = null;
        if (convertView == null) {
            fullNew = new FullContentView();
            convertView = initFullNews(fullNew);
        } else {
            Object object = convertView.getTag();
            if (object instanceof FullContentView) {
                fullNew = (FullContentView) object;
            }
        }
        // A final copy, so the click handler can redraw the button of the row it was bound to.
        final FullContentView fullNewf = fullNew;
        fullNew.tv_care_name.setText(anchors.get(position).user_name + "");
        // Loads the avatar from the user_pic URL and shows bg_default as the placeholder.
        UrlImageViewHelper.setUrlDrawable(fullNew.img_care_logo,
                anchors.get(position).user_pic, R.drawable.bg_default);
        // The button shows the row's own follow state, as the click handler below draws it.
        fullNew.btn_care.setText(anchors.get(position).is_care ? "已关注" : "+关注");
        fullNew.btn_care.setTextColor(context.getResources().getColor(anchors.get(position).is_care ? R.color.res_cor3 : R.color.res_cor6));
        fullNew.btn_care.setBackgroundResource(anchors.get(position).is_care ? R.drawable.bg_cared : R.drawable.bg_add_care);
        fullNew.btn_care.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The handler looks up the entity by position when clicked, so it flips the flag
                // of whatever is in the list at that index.
                if (anchors.get(position).is_care) {
                    anchors.get(position).is_care = false;
                    fullNewf.btn_care.setText("+关注");
                    fullNewf.btn_care.setTextColor(context.getResources().getColor(R.color.res_cor6));
                    fullNewf.btn_care.setBackgroundResource(R.drawable.bg_add_care);
                    mManager.removeCare(anchors.get(position).user_id);
                }else {
                    anchors.get(position).is_care = true;
                    fullNewf.btn_care.setText("已关注");
                    fullNewf.btn_care.setTextColor(context.getResources().getColor(R.color.res_cor3));
                    fullNewf.btn_care.setBackgroundResource(R.drawable.bg_cared);
                    // Passes a new AnchorCare that copies the id, name and picture, not the list's
                    // own entity.
                    mManager.addCare(new AnchorCare(anchors.get(position).user_id, anchors.get(position).user_name, anchors.get(position).user_pic));
                }
            }
        });

        return convertView;
    }

    private View initFullNews(FullContentView fullNew) {
        // The holder set in the tag is read back in getView when this view is reused.
        View convertView = mInflater.inflate(R.layout.listitem_care, null);
        fullNew.img_care_logo = (CircleImageView) convertView.findViewById(R.id.img_care_logo);
        fullNew.tv_care_name = (TextView) convertView.findViewById(R.id.tv_care_name);
        fullNew.btn_care = (Button) convertView.findViewById(R.id.btn_care);
        convertView.setTag(fullNew);
        return convertView;
    }

    class FullContentView {
        CircleImageView img_care_logo;
        TextView tv_care_name;
        Button btn_care;
    }

}
