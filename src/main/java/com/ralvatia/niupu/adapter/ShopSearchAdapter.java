/*
 * Shows shop search results one per row, using the same listitem_shoplist layout and holder as the
 * shop list. setData swaps in the result list and redraws, getCount follows its size, and getView
 * binds the shop name and logo for one position.
 */
package com.ralvatia.niupu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvatia.niupu.R;
import com.ralvatia.niupu.base.BaseListAdapter;
import com.ralvatia.niupu.entity.SeachShopEntity;
import com.ralvatia.niupu.view.CircleImageView;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

/**
 * @Description  店铺搜索适配器
 */
public class ShopSearchAdapter extends BaseListAdapter<SeachShopEntity.SeachShop.SeachShops> {

    ArrayList<SeachShopEntity.SeachShop.SeachShops> shops;
    private Context context;


    public ShopSearchAdapter(Context context) {
        super(context);
    }
    public void setData(ArrayList<SeachShopEntity.SeachShop.SeachShops> list){
        // The new list is replaced at once, so shops ends up as the caller's own list object.
        shops=new ArrayList<SeachShopEntity.SeachShop.SeachShops>();
        this.shops=list;
        this.notifyDataSetChanged();
    }

    public ArrayList<SeachShopEntity.SeachShop.SeachShops> getData(){
        return shops;
    }

    @Override
    public int getCount() {
        // A null list, before setData, shows no rows.
        return shops != null ? shops.size() : 0;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        FullContentView fullNews = null;
        if (convertView == null) {
            fullNews = new FullContentView();
            convertView = initFullNews(fullNews);
        } else {
            // A recycled row carries the holder stored by initFullNews, so its views are reused
            // without new lookups.
            Object object = convertView.getTag();
            if (object instanceof FullContentView) {
                fullNews = (FullContentView) convertView.getTag();
            }
        }

        // Appending "" makes a null name show as the text "null".
        fullNews.tv_shop_name.setText(shops.get(position).store_name + "");
        // The logo is always loaded from the logo field, with no other field as a fallback, and
        // bg_default as the default drawable.
        UrlImageViewHelper.setUrlDrawable(fullNews.img_shoplist_logo, shops.get(position).logo, R.drawable.bg_default);

        return convertView;
    }

    private View initFullNews(FullContentView fullNews) {
        View convertView = mInflater.inflate(R.layout.listitem_shoplist, null);

        fullNews.img_shoplist_logo = (CircleImageView) convertView.findViewById(R.id.img_shoplist_logo);
        fullNews.tv_shop_name = (TextView) convertView.findViewById(R.id.tv_shop_name);


        // The holder is stored as the tag so getView can reuse it when this row view is recycled.
        convertView.setTag(fullNews);
        return convertView;
    }

    class FullContentView {
        TextView tv_shop_name;
        CircleImageView img_shoplist_logo;
    }
}
