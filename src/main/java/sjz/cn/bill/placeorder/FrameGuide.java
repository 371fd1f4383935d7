/*
 * Shows a swipeable welcome guide with three full-screen images and a row of grey dots, with a red
 * marker that slides across the dots as the user drags between pages. onCreateView binds the views
 * and then builds the pages, the dots, the adapter and the listeners, in that order, because the
 * adapter and listeners read the list that initList fills. The spacing between dots is measured
 * once after the first layout, and the scroll listener uses it to place the marker. Pressing the
 * start button, which appears only on the last page, clears the first-start preference and asks
 * the host InitializeActivity to query app info.
 */
package sjz.cn.bill.placeorder;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import sjz.cn.bill.placeorder.common.PrefUtils;

public class FrameGuide extends Fragment
{
	ViewPager mViewPager;
	List<ImageView> listImage;
	RelativeLayout rl_layout = null;
	LinearLayout ll_layout = null;
	ImageView RedPoint;
	Button btn_start;
	/**
	 * Drawables shown as the guide pages; their count sets both the number of pages and the number
	 * of indicator dots.
	 */
	int guideImageId[] = new int[]{R.drawable.guide_one,R.drawable.guide_two,R.drawable.guide_three};
	/**
	 * Pixel distance between the left edges of two neighbouring dots; it stays 0 until the first
	 * layout pass, so the marker does not move before then.
	 */
	int pointDistance = 0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.frame_guide, container, false);
		initView(v);
		initData();
		return v;
	}
	
	private void initView(View v)
	{
		mViewPager = (ViewPager) v.findViewById(R.id.vp);
		btn_start = (Button) v.findViewById(R.id.btn_start);
		rl_layout = (RelativeLayout) v.findViewById(R.id.rl_layout);
		ll_layout = (LinearLayout) v.findViewById(R.id.ll_layout);
		RedPoint = (ImageView) v.findViewById(R.id.redPoint);
	}
	private void initData()
	{
		initList();

		MyPagerAdapter mAdapter = new MyPagerAdapter();
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
		{
			
			@Override
			public void onPageSelected(int position)
			{
				// The start button is visible only on the last page; with three images that is
				// position 2.
				if (position == listImage.size()-1)
				{
					btn_start.setVisibility(View.VISIBLE);
				}else
				{
					btn_start.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
			{
//				关键码，redPoint  位置（左边距） = 单位距离 * （position + positionOffset）
				int margin = (int) (((float) (position+positionOffset))*pointDistance);
				// For example, with pointDistance 40 and a drag halfway from page 1 to page 2
				// (position 1, offset 0.5), the margin is 60, so the marker sits halfway between
				// the second and third dots.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) RedPoint.getLayoutParams();
				params.leftMargin = margin;
				RedPoint.setLayoutParams(params);
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0)
			{
				
			}
		});
		btn_start.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				PrefUtils.setBoolean("is_first_start", false);
				// The cast assumes this fragment is hosted by InitializeActivity; passing the
				// button lets that method disable it until the request returns.
				InitializeActivity initializeActivity = (InitializeActivity) getActivity();
				initializeActivity.query_app_info(v);
			}
		});
		
//		获取小红点间距（单位距离）
		RedPoint.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout()
			{
				// Removing the listener on the first callback means the dot spacing is measured
				// only once instead of on every later layout pass.
				if(RedPoint.getViewTreeObserver().isAlive())//第一次布局移除
				{
					RedPoint.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
				// Needs at least two dots in ll_layout; the result covers a dot's width plus the
				// 20 px left margin that initList gives every dot after the first.
				pointDistance = ll_layout.getChildAt(1).getLeft()-ll_layout.getChildAt(0).getLeft();
			}
		});
	}
	
	
	public void initList()
	{
		listImage = new ArrayList<ImageView>();
		// Each pass makes one empty page ImageView for the adapter and adds one grey dot to the
		// indicator row, so pages and dots always match in number.
		for (int i = 0; i < guideImageId.length; i++) 
		{
//			第一个参数 ,宽，高  可以写从父元素，也可以写自动自适应
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			ImageView imageView = new ImageView(getActivity());
			listImage.add(imageView);//适配器要加载的图片
			
			// Only dots after the first get a left margin, so the first dot lines up with the
			// marker's zero position.
			if(i > 0)
				params.leftMargin = 20;

			ImageView point = new ImageView(getActivity());
			point.setImageResource(R.drawable.image_oval_gray);
			
			ll_layout.addView(point,params);
		}
	}
	
	/**
	 * Serves the prebuilt ImageViews from listImage, so the same view object always belongs to the
	 * same position.
	 */
	public class MyPagerAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return listImage.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the page view itself, so identity is enough to match a view
			// to its page object.
			return arg0 == arg1;
		}

//		填充当前的position（第几页）
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			// The bitmap is decoded again each time a page is instantiated, after destroyItem has
			// dropped it from the container.
			ImageView imageView = listImage.get(position);
			Bitmap bt = createBitmap(position);
			imageView.setImageBitmap(bt);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			container.removeView((View) object);
		}
		
	}
	/**
	 * Decodes the raw guide image for a page; RGB_565 stores 2 bytes per pixel instead of the 4
	 * used by ARGB_8888, which halves the memory for these opaque pictures.
	 */
	private Bitmap createBitmap(int position)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;
		// The stream is closed in the finally block whether or not decoding succeeds, and a
		// failure to close is ignored.
		InputStream inputStream = getResources().openRawResource(guideImageId[position]);
		try
		{
			return BitmapFactory.decodeStream(inputStream,null,options);
		}
		finally
		{
			try
			{
				inputStream.close();
			}
			catch (IOException e)
			{
			}
		}
	}
}
