/*
 * Maps each media kind to the integer stored in the table and back again.
 */
package com.obbetia.media;

/**
 * Kind of a media message; its value is what the media table stores in media_type.
 */
public enum ResourceType {
	PICTURE(1), VIDEO(2), AUDIO(3);

	private final int resTypeValue;

	ResourceType(int resTypeValue) {
		this.resTypeValue = resTypeValue;
	}

	public int getResTypeValue() {
		return resTypeValue;
	}

	/**
	 * Returns the type stored under this value, or null for an unknown value.
	 */
	public static ResourceType getResTypebyValue(int value) {
		// Linear scan over the three constants. Values 1 to 3 map back; anything else, such as 0,
		// gives null, so callers must check the result.
		for (ResourceType type : values()) {
			if (type.resTypeValue == value) {
				return type;
			}
		}
		return null;
	}
}
