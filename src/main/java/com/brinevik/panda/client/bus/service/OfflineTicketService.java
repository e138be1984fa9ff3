/*
 * Background work that keeps QR codes on the device for the signed-in user's saved tickets, so
 * they can be shown without a network. Each intent runs getOfflineTicket on the IntentService
 * worker thread. It collects the order numbers that have no stored code and posts them in one
 * request. It then hands the reply to saveTicketQR, which stores one row per dated code under each
 * order.
 */
package com.brinevik.panda.client.bus.service;

import android.app.IntentService;
import android.content.Intent;

import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.dao.QRCodeDao;
import com.brinevik.panda.client.bus.dao.TicketDao;
import com.brinevik.panda.client.bus.dao.entity.QRcodeEntity;
import com.brinevik.panda.client.bus.dao.entity.TicketEntity;
import com.brinevik.panda.client.bus.model.json.JsonTicketRoute;
import com.brinevik.panda.client.bus.model.post.PostAllMonthTicketModel;
import com.brinevik.panda.client.bus.util.Prefs_;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * 离线处理：为本地保存的票获取二维码，作为离线时使用
 * 
 * 
 */
@EService
public class OfflineTicketService extends IntentService {

	public OfflineTicketService() {
		super("OfflineTicketService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		getOfflineTicket();
	}

	@Pref
	Prefs_ prefs;

	/**
	 * 读取本地数据库中的票，对还没有二维码的订单向服务器请求二维码
	 */
	private void getOfflineTicket() {
		TicketDao dao = new TicketDao(this);
		List<String> orderNumbers = new ArrayList<>();
		try {
			String userId = prefs.userId().get();
			List<TicketEntity> orders = dao.findAll(userId);
			if (orders.size() > 0) {
				QRCodeDao qrdao = new QRCodeDao(this);
				Gson gson = new Gson();
				for (TicketEntity model : orders) {
					// Each stored row holds its ticket as JSON text; only orderNumber is read from
					// it here.
					JsonTicketRoute ticket = gson.fromJson(model.ticketString,
							JsonTicketRoute.class);
					List<QRcodeEntity> codes = qrdao.findByOrderNo(userId,
							ticket.orderNumber);
					// An order counts as missing when the lookup returns null or an empty list, so
					// orders that already have codes are not requested again.
					if (codes == null || codes.size() == 0) {
						orderNumbers.add(ticket.orderNumber);
					}
				}
			}
		} catch (SQLException e) {
			// A database error is only logged; order numbers collected before it are still
			// requested below.
			e.printStackTrace();
		}

		// No stored tickets, or none lacking codes, means no request is sent.
		if (orderNumbers.size() == 0) {
			return;
		}

		PostAllMonthTicketModel model = new PostAllMonthTicketModel();
		model.datas.passengerId = prefs.userId().get();
		model.datas.orderNumbers = orderNumbers;
		try {
			String result = HttpConnectRest.httpPostWithJSON(
					Dictionarys.rootUrl(), model);
			saveTicketQR(orderNumbers, result);
		} catch (HttpPostException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 通过解析返回结果中的二维码，保存到本地数据库，作为备用
	 * 
	 * 
	 */
	private void saveTicketQR(List<String> orderNumbers, String ticketStr) {
		QRCodeDao dao = new QRCodeDao(this);
		String userId = prefs.userId().get();
		try {

			JsonParser parser = new JsonParser();
			JsonElement root = parser.parse(ticketStr);
			// The reply must be an object whose results object holds an orderTickets object; any
			// other shape returns before anything is deleted.
			if (root == null || !root.isJsonObject()) {
				return;
			}
			JsonObject o = root.getAsJsonObject();
			JsonElement resultElement = o.get("results");
			if (resultElement == null || !resultElement.isJsonObject()) {
				return;
			}
			JsonElement ticketsElement = resultElement.getAsJsonObject()
					.get("orderTickets");
			if (ticketsElement == null || !ticketsElement.isJsonObject()) {
				return;
			}

			// This deletion runs only after the shape checks pass, so a malformed reply leaves
			// stored codes in place.
			dao.deleteOld();

			for (String no : orderNumbers) {

				// deleteByOderNo runs for every requested order before its new rows are inserted,
				// so an order absent from orderTickets gets no new rows.
				dao.deleteByOderNo(userId, no);

				JsonObject orderTickets = ticketsElement.getAsJsonObject();
				JsonArray tickets = orderTickets.getAsJsonArray(no);
				if (tickets != null) {
					// Each array element is read as an object with date and qrCode strings, stored
					// together with the user id and order number.
					for (int i = 0; i < tickets.size(); i++) {
						JsonElement ticket = tickets.get(i);
						JsonObject ticketInfo = ticket.getAsJsonObject();
						QRcodeEntity qrCode = new QRcodeEntity();
						JsonElement date = ticketInfo.get("date");
						qrCode.date = date.getAsString();
						JsonElement qr = ticketInfo.get("qrCode");
						qrCode.qrCode = qr.getAsString();
						qrCode.userId = userId;
						qrCode.orderNumber = no;
						dao.insert(qrCode);
					}
				}
			}
		} catch (SQLException | JsonParseException e) {
			e.printStackTrace();
		}
	}
}
