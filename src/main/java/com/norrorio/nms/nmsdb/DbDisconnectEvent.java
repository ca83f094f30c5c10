/*
 * Plain EventObject subtype that carries only the source that raised it.
 */
package com.norrorio.nms.nmsdb;

import java.util.EventObject;

public class DbDisconnectEvent extends EventObject {
	public DbDisconnectEvent(Object source) {
        super(source);
    }
}
