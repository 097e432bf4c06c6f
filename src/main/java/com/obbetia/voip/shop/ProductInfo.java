package com.obbetia.voip.shop;

/**
 * A product of the shop tab.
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
}
