package com.qihoo.qpush.report;

/**
 * The A/B test group an event or page belongs to; sent with the event as "ab".
 */
public enum AbTestTag {A, B}
