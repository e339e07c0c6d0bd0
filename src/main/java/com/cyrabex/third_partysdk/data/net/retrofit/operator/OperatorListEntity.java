/*
 * Holds a list of OperatorEntity items. opusers is null until set, and toString prints the list
 * through the list's own toString.
 */
package com.cyrabex.third_partysdk.data.net.retrofit.operator;

import java.util.List;

/**
 * 操作员列表
 */

public class OperatorListEntity{
	private List<OperatorEntity> opusers;

	public List<OperatorEntity> getOpusers() {
		return opusers;
	}

	public void setOpusers(List<OperatorEntity> opusers) {
		this.opusers = opusers;
	}

	@Override
	public String toString() {
		return "OperatorListEntity{" +
				"opusers=" + opusers +
				'}';
	}
}
