/*
 * A plain bean filled by JSON parsing through its setters. It has value equality over all five
 * fields and a hash code that matches it.
 */
package com.obbetia.voip.shop;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * A product of the shop tab. Equal by its fields, so that the shop's adapter replaces a reloaded
 * product instead of listing it twice.
 */
public class ProductInfo {

	private String productPictureUrl;
	private float goingPrice;
	private float costPrice;
	private String productPara;
	private String purchaseLink;

	public String getProductPictureUrl() {
		return productPictureUrl;
	}

	public void setProductPictureUrl(String productPictureUrl) {
		this.productPictureUrl = productPictureUrl;
	}

	public float getGoingPrice() {
		return goingPrice;
	}

	public void setGoingPrice(float goingPrice) {
		this.goingPrice = goingPrice;
	}

	public float getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(float costPrice) {
		this.costPrice = costPrice;
	}

	public String getProductPara() {
		return productPara;
	}

	public void setProductPara(String productPara) {
		this.productPara = productPara;
	}

	public String getPurchaseLink() {
		return purchaseLink;
	}

	public void setPurchaseLink(String purchaseLink) {
		this.purchaseLink = purchaseLink;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ProductInfo)) {
			return false;
		}
		ProductInfo other = (ProductInfo) o;
		// TextUtils.equals treats two nulls as equal, so products missing the same strings still
		// match.
		return TextUtils.equals(productPictureUrl, other.productPictureUrl)
				&& Float.compare(goingPrice, other.goingPrice) == 0
				&& Float.compare(costPrice, other.costPrice) == 0
				&& TextUtils.equals(productPara, other.productPara)
				&& TextUtils.equals(purchaseLink, other.purchaseLink);
	}

	@Override
	public int hashCode() {
		// Boxed floats hash by their bits, which is consistent with equals. Every field is
		// settable, so changing one while the product sits in a hashed set, or serves as a map
		// key, loses it there.
		return Arrays.hashCode(new Object[] { productPictureUrl, goingPrice, costPrice, productPara, purchaseLink });
	}
}
