/*
 * Builds the product option dialog from a GoodDetail: fixed fields for picture, price and stock,
 * then for each spec a title and a MyViewGroup holding one button per option. choose records the
 * chosen option's private_spec_value_id and value in arrays indexed by spec position and refreshes
 * the summary line; getProductId later matches those ids against each product's spec_desc. The
 * close and confirm buttons call the listener, which must be set first, and the count buttons
 * change mCount shown in tv_good_count.
 */
package com.ralvatia.niupu.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;
import com.ralvatia.niupu.R;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.entity.GoodDetailEntity;

/**
 * 参数选择对话框: picture, price and stock, one row of option buttons per spec, and the buy
 * count. One option is chosen per spec (the first at the start); the chosen options pick the
 * product.
 */
public class GoodDetailDialog extends Dialog {

	public interface MyDialogListener {
		void finishClick();

		void ensureClick();
	}

	private MyDialogListener mListener;
	private GoodDetailEntity.GoodDetail mDetail;
	private TextView tv_has_choose;
	private TextView tv_good_count;
	/**
	 * Stays 0 until setCount is called; the minus button never takes it below 1.
	 */
	private int mCount;
	// 每个规格选中的 private_spec_value_id 和规格值
	private long[] mChosenIds;
	/**
	 * Both arrays are indexed like detail.spec; a spec with no options keeps id 0 and value null.
	 */
	private String[] mChosenValues;

	public GoodDetailDialog(Context context, int theme, String imageUrl, int stockCount,
			GoodDetailEntity.GoodDetail detail) {
		super(context, theme);
		mDetail = detail;
		setContentView(R.layout.dialog_good_detail);
		UrlImageViewHelper.setUrlDrawable((ImageView) findViewById(R.id.img_good_dialog), imageUrl,
				R.drawable.bg_default);
		((TextView) findViewById(R.id.tv_now_price)).setText("￥"
				+ NiuPuCommonMethod.twoDecimalPlaces(detail.price));
		((TextView) findViewById(R.id.tv_stock_count)).setText("库存" + stockCount + "件");
		tv_has_choose = (TextView) findViewById(R.id.tv_has_choose);
		tv_good_count = (TextView) findViewById(R.id.tv_good_count);

		LinearLayout llyt_spec = (LinearLayout) findViewById(R.id.llyt_spec);
		LayoutInflater inflater = LayoutInflater.from(context);
		mChosenIds = new long[detail.spec.size()];
		mChosenValues = new String[detail.spec.size()];
		for (int i = 0; i < detail.spec.size(); i++) {
			GoodDetailEntity.GoodDetail.Spec spec = detail.spec.get(i);
			TextView tv_spec_name = new TextView(context);
			tv_spec_name.setText(spec.spec_name);
			llyt_spec.addView(tv_spec_name);
			final MyViewGroup group = new MyViewGroup(context);
			// Copied to a final local so each click listener captures its own spec index.
			final int specIndex = i;
			for (int j = 0; j < spec.option.size(); j++) {
				final GoodDetailEntity.GoodDetail.Spec.Option option = spec.option.get(j);
				final Button btn = (Button) inflater.inflate(R.layout.item_text_spec, group, false);
				btn.setText(option.spec_value);
				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						choose(specIndex, group, btn, option);
					}
				});
				group.addView(btn);
			}
			llyt_spec.addView(group);
			// Choosing the first option up front gives every spec with options a choice before any
			// click.
			if (spec.option.size() > 0) {
				choose(i, group, group.getChildAt(0), spec.option.get(0));
			}
		}

		findViewById(R.id.btn_dialog_finish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.finishClick();
			}
		});
		findViewById(R.id.btn_good_detail_dialog_sure).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.ensureClick();
			}
		});
		findViewById(R.id.btn_good_reduce).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCount > 1) {
					setCount(mCount - 1);
				}
			}
		});
		findViewById(R.id.btn_good_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setCount(mCount + 1);
			}
		});
	}

	// 选中一个规格值，同组其他按钮取消选中
	private void choose(int specIndex, MyViewGroup group, View chosen,
			GoodDetailEntity.GoodDetail.Spec.Option option) {
		for (int k = 0; k < group.getChildCount(); k++) {
			Button child = (Button) group.getChildAt(k);
			// Selection is shown only by text color: red for the chosen button, black for the
			// rest.
			child.setTextColor(child == chosen ? Color.RED : Color.BLACK);
		}
		mChosenIds[specIndex] = option.private_spec_value_id;
		mChosenValues[specIndex] = option.spec_value;
		StringBuilder sb = new StringBuilder("已选：");
		for (int i = 0; i < mChosenValues.length; i++) {
			if (mChosenValues[i] != null) {
				sb.append("\"").append(mChosenValues[i]).append("\" ");
			}
		}
		// Specs without a choice are skipped; choices red and XL give 已选："red" "XL" with the
		// trailing space trimmed.
		tv_has_choose.setText(sb.toString().trim());
	}

	public void setListener(MyDialogListener listener) {
		mListener = listener;
	}

	public void setCount(int count) {
		mCount = count;
		tv_good_count.setText(count + "");
	}

	public int getBuyCount() {
		return mCount;
	}

	/**
	 * The product whose spec_desc agrees with the chosen option of every spec; 0 when none does.
	 */
	public long getProductId() {
		for (int p = 0; p < mDetail.product.size(); p++) {
			GoodDetailEntity.GoodDetail.Product product = mDetail.product.get(p);
			boolean match = true;
			// A product matches when every spec_desc entry whose spec_id equals a spec's id has
			// that spec's chosen id; entries for unknown specs are ignored and a product with no
			// entries matches at once. E.g. choices 11 and 22 for specs 1 and 2 match
			// [(1,11),(2,22)] but not [(1,11),(2,23)].
			for (int d = 0; d < product.spec_desc.size() && match; d++) {
				GoodDetailEntity.GoodDetail.Product.Spec_desc desc = product.spec_desc.get(d);
				for (int i = 0; i < mDetail.spec.size(); i++) {
					if (mDetail.spec.get(i).spec_id == desc.spec_id
							&& mChosenIds[i] != desc.private_spec_value_id) {
						match = false;
					}
				}
			}
			if (match) {
				return product.product_id;
			}
		}
		// Also returned when detail.product is empty.
		return 0;
	}
}
