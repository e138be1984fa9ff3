/*
 * The report details go in datas; reqType stays fixed for every report.
 */
package com.brinevik.panda.client.bus.model.post;

/**
 * 纠错或报告新线路。
 */
public class PostBusReportModel extends PostBaseModel {
	public final String reqType = "BusReport";
	public PostBusQueryData datas = new PostBusQueryData();
}
