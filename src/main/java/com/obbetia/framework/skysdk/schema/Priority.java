/*
 * Reordering these constants changes which queued commands are handled first.
 */
package com.obbetia.framework.skysdk.schema;

/**
 * Command priority, sent by name. SkyCmdPool handles a smaller ordinal first, so the highest
 * priority is declared first.
 */
public enum Priority {
	MAX, HIGH, MID, LOW, MIN
}
