/*
 * Fills the shared resource detail screen for a merchant by overriding ResourceInfo's
 * initExtraInfo. It casts the result to Merchant, hides the comment, facility, website and comment
 * sections, and fills in price, cuisine, rating, recommended dishes and phone. The saved state,
 * currency, type names and score come from the inherited sourceIndex.
 */
package com.renvivik.mobile.cityguide.ui.activity;

import android.graphics.Bitmap;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.renvivik.mobile.cityguide.ui.adapter.ItemHolder;
import com.renvivik.mobile.cityguide.vo.Merchant;
import com.renvivik.mobile.cityguide.vo.Resource;

public class MerchantInfo extends ResourceInfo {

	protected TextView getResonTX(){
		return (TextView) findViewById(R.id.resonTX);
	}
	
	@Override
	protected void initExtraInfo(Resource result) {
		// Throws ClassCastException if the result is any other Resource subtype.
		Merchant merchant=(Merchant) result;
		if (sourceIndex.isSaved()) {
			getFavImage().setImageResource(R.drawable.btn_addfav_a);
		}else {
			getFavImage().setImageResource(R.drawable.btn_addfav_n);
		}
		Bitmap bitMap=loadBitMap();
		if(bitMap!=null){
			getImageSource().setImageBitmap(bitMap);
		}else{
			getImageSource().setImageResource(R.drawable.default_merchant);
		}
		getCommentlayout().setVisibility(View.GONE);
		getFacilityView().setVisibility(View.GONE);
		getWebSiteLayout().setVisibility(View.GONE);
		getComment().setVisibility(View.GONE);
		
		getTypeTx().setText("人均：  ");
		// The currency prefix and the price are joined directly, and getPrice() must be non-null
		// for toString.
		getPriceTx().setText(sourceIndex.getCurrency()+merchant.getPrice().toString());
		getPhoneTx().setText(merchant.getTelephone());
		String typeNames = sourceIndex.getTypeNames();
		if(typeNames==null){
			typeNames="其他";
		}
		getFlavorTx().setText("菜系：   "+typeNames);
		
		getStarTx().setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
		getStarTx().setTextColor(0xff4c4c4c);
		getStarTx().setText("推荐：");
		// Converts the score to an image key with getImageScore, then looks up the star drawable
		// in scoreMap.
		getImageStar().setImageResource(ItemHolder.scoreMap.get(ItemHolder.getImageScore(sourceIndex.getScore())));
		getTypeImage().setImageResource(R.drawable.ahead_merchant);
		
		//推荐菜
		if(merchant.getReason()==null || merchant.getReason().equals("")){
			getResonLayout().setVisibility(View.GONE);
		}
		
		if(merchant.getReason()!=null){
			getResonTX().setText(Html.fromHtml(merchant.getReason()));
		}
		
		// The visible number is getTelephone, but the call button dials getTruephone. When there
		// is no dial number, the text is hidden and a disabled call icon is shown.
		if(merchant.getTruephone()!=null && !merchant.getTruephone().equals("")){
			getPhoneImage().setImageResource(R.drawable.btn_call_n);
			PhoneClickListener phoneClickListener = new PhoneClickListener(merchant.getTruephone());
			getPhoneImage().setOnClickListener(phoneClickListener);
		}else{
			getPhoneTx().setVisibility(View.GONE);
			getPhoneImage().setImageResource(R.drawable.btn_call_d);
		}
	}

}
