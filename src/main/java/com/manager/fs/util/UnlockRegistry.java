package com.manager.fs.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Locked files the user has unlocked in this run, by lock key.
 */
public class UnlockRegistry {
	public static final Map<String, Object> unlockedFiles = new ConcurrentHashMap<String, Object>();
}
