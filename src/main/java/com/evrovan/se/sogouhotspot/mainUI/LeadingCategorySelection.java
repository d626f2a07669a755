/*
 * Builds a grid of selectable categories. On inflation it splits a fixed list of CategoryItem
 * entries into rows of three, gives each slot an icon loaded from assets and a caption, and wires
 * every slot's button to one shared click listener. A click toggles the item's selected flag,
 * swaps its icon for a checkmark or back, and plays a short scale animation. The selected flags
 * live in the CategoryItem objects, so getLeadingCategory exposes the current choices.
 */
package com.evrovan.se.sogouhotspot.mainUI;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovan.se.sogouhotspot.R;
import com.evrovan.se.sogouhotspot.Util.DisplayUtil;

import java.io.IOException;
import java.io.InputStream;

public class LeadingCategorySelection extends LinearLayout {
	/**
	 * Static, so the first instance to finish inflating computes it and later instances share it;
	 * 0 means it has not been computed yet.
	 */
	private static int iconSize = 0;

	public static class CategoryItem {
		public String name, subtitle, iconPath;
		public boolean selected;

		public CategoryItem(String name, String subtitle, String iconPath) {
			this.name = name;
			this.subtitle = subtitle;
			this.iconPath = iconPath;
			this.selected = false;
		}
	}

	public LeadingCategorySelection(Context context) {
		super(context);
	}

	public LeadingCategorySelection(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LeadingCategorySelection(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Fills one slot from categories[index]. If the icon asset cannot be opened, the exception is
	 * swallowed and the icon keeps its layout default. The caption falls back to name only when
	 * subtitle is empty: the "nba" entry shows "NBA", while entries with "" show their name.
	 */
	private void bindCategory(LayoutInflater inflater, AssetManager assets,
			ImageView icon, TextView title, int index) {
		CategoryItem item = categories[index];
		InputStream input = null;
		try {
			input = assets.open(item.iconPath);
		} catch (IOException e) {
		}
		if (input != null) {
			icon.setImageDrawable(BitmapDrawable.createFromStream(input, ""));
			try {
				input.close();
			} catch (IOException e) {
			}
		}
		title.setText(item.subtitle.isEmpty() ? item.name : item.subtitle);
	}

	/**
	 * The checkmark and both animations are created on first use and then shared by every slot.
	 */
	private Drawable checkmarkDrawable = null;
	private Animation selectAnimation = null, deselectAnimation = null;
	/**
	 * Array order sets grid position, three per row from left to right, so the count must stay a
	 * multiple of three; 21 entries give 7 rows.
	 */
	private CategoryItem[] categories = new CategoryItem[] {
			new CategoryItem("育儿", "", "leading_icons/2_09.png"),
			new CategoryItem("旅游", "", "leading_icons/2_06.png"),
			new CategoryItem("商业", "", "leading_icons/2_03.png"),
			new CategoryItem("美女", "", "leading_icons/2_14.png"),
			new CategoryItem("美食", "", "leading_icons/2_15.png"),
			new CategoryItem("笑话", "", "leading_icons/2_16.png"),
			new CategoryItem("动漫", "", "leading_icons/2_23.png"),
			new CategoryItem("nba", "NBA", "leading_icons/2_24.png"),
			new CategoryItem("国际足球", "足球", "leading_icons/2_21.png"),
			new CategoryItem("汽车", "", "leading_icons/2_30.png"),
			new CategoryItem("历史", "", "leading_icons/2_29.png"),
			new CategoryItem("股票", "", "leading_icons/2_28.png"),
			new CategoryItem("女性时尚", "女性", "leading_icons/2_35.png"),
			new CategoryItem("情感", "", "leading_icons/2_34.png"),
			new CategoryItem("摄影", "", "leading_icons/2_36.png"),
			new CategoryItem("数码", "", "leading_icons/2_40.png"),
			new CategoryItem("互联网", "", "leading_icons/2_41.png"),
			new CategoryItem("星座", "", "leading_icons/2_42.png"),
			new CategoryItem("创意", "", "leading_icons/2_46.png"),
			new CategoryItem("电影", "", "leading_icons/2_47.png"),
			new CategoryItem("军事", "", "leading_icons/2_48.png") };
	/**
	 * The clicked view is a slot button tagged with its CategoryItem, and its first child is the
	 * icon. While the item is selected, the icon's own tag holds its original drawable.
	 */
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final CategoryItem item = (CategoryItem) v.getTag();
			ImageView imageView = (ImageView) ((ViewGroup) v).getChildAt(0);
			if (item.selected) {
				// deselect
				item.selected = false;
				imageView.setImageDrawable((Drawable) imageView.getTag());
				if (deselectAnimation == null) {
					// Scales about the view's center from half size to full size over 300 ms.
					// Overshoot tension 4 makes it briefly grow past full size, and fillAfter
					// keeps the final scale.
					deselectAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					deselectAnimation.setDuration(300);
					deselectAnimation
							.setInterpolator(new OvershootInterpolator(4f));
					deselectAnimation.setFillAfter(true);
				}
				// All icons share this one animation object, so it is reset before each start to
				// replay from the beginning.
				deselectAnimation.reset();
				imageView.startAnimation(deselectAnimation);
			} else {
				// select
				imageView.setTag(imageView.getDrawable());
				// The icon was saved to the tag just above, so a later deselect can restore it. If
				// the checkmark asset cannot be opened, the icon is cleared and loading is retried
				// on the next selection.
				if (checkmarkDrawable == null) {
					InputStream input = null;
					try {
						input = getContext().getAssets().open(
								"leading_icons/checkmark.png");
					} catch (IOException e) {
					}
					if (input != null) {
						checkmarkDrawable = BitmapDrawable.createFromStream(
								input, "");
						try {
							input.close();
						} catch (IOException e) {
						}
					}
				}
				imageView.setImageDrawable(checkmarkDrawable);
				item.selected = true;
				if (selectAnimation == null) {
					selectAnimation = new ScaleAnimation(0.5f, 1f, 0.5f, 1f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
							ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
					selectAnimation.setDuration(300);
					selectAnimation
							.setInterpolator(new OvershootInterpolator(4f));
					selectAnimation.setFillAfter(true);
				}
				selectAnimation.reset();
				imageView.startAnimation(selectAnimation);
			}
		}
	};

	/**
	 * Returns the live array, not a copy, so callers share the selected flags that clicks toggle.
	 */
	public CategoryItem[] getLeadingCategory() {
		return categories;
	}

	@Override
	protected void onFinishInflate() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		AssetManager assets = getContext().getAssets();
		if (iconSize == 0) {
			// Rounds to the nearest pixel by adding 0.5 before truncating: 37.5 becomes 38.
			iconSize = (int) (DisplayUtil.toScaledPixelSize(25.f) + 0.5f);
		}

		// Each pass inflates one row and binds slots i, i+1 and i+2. A count that is not a
		// multiple of three would index past the end on the last row.
		for (int i = 0; i < categories.length; i += 3) {
			View item = inflater.inflate(R.layout.leading_category_item, null);

			bindCategory(inflater, assets,
					(ImageView) item.findViewById(R.id.icon1),
					(TextView) item.findViewById(R.id.title1), i);
			View btn = item.findViewById(R.id.btn1);
			btn.setTag(categories[i]);
			btn.setOnClickListener(itemClickListener);

			bindCategory(inflater, assets,
					(ImageView) item.findViewById(R.id.icon2),
					(TextView) item.findViewById(R.id.title2), i + 1);
			btn = item.findViewById(R.id.btn2);
			btn.setTag(categories[i + 1]);
			btn.setOnClickListener(itemClickListener);

			bindCategory(inflater, assets,
					(ImageView) item.findViewById(R.id.icon3),
					(TextView) item.findViewById(R.id.title3), i + 2);
			btn = item.findViewById(R.id.btn3);
			btn.setTag(categories[i + 2]);
			btn.setOnClickListener(itemClickListener);

			addView(item);
		}
	}
}
