package com.zennomex.hrms.bean;

/**
 * A group of the contacts page; only declared there.
 */
public class GroupBean {
}
