/*
 * Handles ticket purchase and payment requests. Each real method posts its request model as JSON
 * to the root URL and parses the reply into the matching response model with the shared Gson
 * instance. It then calls doUi with the reply's success flag, a find type and the model. An
 * HttpPostException goes to doUiEX with the same find type and is then printed. Each @Background
 * id names the method's background task, so the blocking post does not run on the caller's thread.
 * Several methods are placeholders that make no request and report failure at once.
 */
package com.brinevik.panda.client.bus.finder.impl;

import com.base.app.finder.FinderCallBack;
import com.base.app.rest.HttpConnectRest;
import com.base.app.rest.ex.HttpPostException;
import com.brinevik.panda.client.bus.common.Dictionarys;
import com.brinevik.panda.client.bus.common.FinderType;
import com.brinevik.panda.client.bus.finder.BuyTicketFinder;
import com.brinevik.panda.client.bus.finder.PBBaseFinder;
import com.brinevik.panda.client.bus.model.json.JsonAliPayModel;
import com.brinevik.panda.client.bus.model.json.JsonBaseModel;
import com.brinevik.panda.client.bus.model.json.JsonBuyTicketTypeModel;
import com.brinevik.panda.client.bus.model.json.JsonCheckOrderPaidModel;
import com.brinevik.panda.client.bus.model.json.JsonOrderTicketModel;
import com.brinevik.panda.client.bus.model.json.JsonPassengerVoucherGainModel;
import com.brinevik.panda.client.bus.model.json.JsonReturnLineModel;
import com.brinevik.panda.client.bus.model.json.JsonTicketTypeModel;
import com.brinevik.panda.client.bus.model.json.JsonWalletPayModel;
import com.brinevik.panda.client.bus.model.json.JsonWxPayModel;
import com.brinevik.panda.client.bus.model.post.PostAliPayModel;
import com.brinevik.panda.client.bus.model.post.PostBuyTicketResultModel;
import com.brinevik.panda.client.bus.model.post.PostBuyTicketTypeModel;
import com.brinevik.panda.client.bus.model.post.PostCheckPaidModel;
import com.brinevik.panda.client.bus.model.post.PostGetReturnLineModel;
import com.brinevik.panda.client.bus.model.post.PostOrderCheckModel;
import com.brinevik.panda.client.bus.model.post.PostOrderTicketModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerRouteWantRideModel;
import com.brinevik.panda.client.bus.model.post.PostPassengerVoucherGainModel;
import com.brinevik.panda.client.bus.model.post.PostTicketTypeModel;
import com.brinevik.panda.client.bus.model.post.PostWalletPayModel;
import com.brinevik.panda.client.bus.model.post.PostWxPayModel;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 *
 * 类描述:购票Impl
 */
@EBean
public class BuyTicketFinderImpl extends PBBaseFinder implements
        BuyTicketFinder {
    /**
     * Placeholder: no request is made and obj is ignored; the callback always gets success false
     * and a null model under the monthly-ticket type.
     */
    @Override
    @Background(id = "11")
    public void findMonthlyTicketList(Object obj, FinderCallBack callBack)
    {
        doUi(false, FinderType.MONTHLY_TICKET_FIND, null, callBack);
    }

    /**
     * Same placeholder pattern as the monthly list, under the temporary-ticket type.
     */
    @Override
    @Background(id = "12")
    public void findTemporaryTicket(Object obj, FinderCallBack callBack)
    {
        doUi(false, FinderType.TEMPORARY_TICKET_FIND, null, callBack);
    }

    /**
     * Requests the purchasable tickets for the given request model; the reply is parsed as the
     * buy-ticket-type model.
     */
    @Override
    @Background(id = "13")
    public void findTicket(PostBuyTicketTypeModel req, FinderCallBack callBack)
    {
        try
        {
            // Blocking network call; the @Background annotation keeps it off the caller's thread.
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonBuyTicketTypeModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonBuyTicketTypeModel.class);
            // The success flag comes from the server's reply, so a well-formed reply that reports
            // failure still goes through doUi, not doUiEX; doUiEX only receives post failures.
            doUi(jm.success, FinderType.BUY_TICKET_FIND, jm, callBack);
        }
        catch (HttpPostException e)
        {
            // Only HttpPostException is caught here. The failure is reported under the same find
            // type as a success, so a caller can match both outcomes on one value.
            doUiEX(FinderType.BUY_TICKET_FIND, e, callBack);
            e.printStackTrace();
        }

    }

    /**
     * Fetches ticket types; it uses different request and response models from findTicket, and
     * results arrive under the ticket-type find type.
     */
    @Override
    @Background(id = "46")
    public void findTicketType(PostTicketTypeModel req, FinderCallBack callBack){
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonTicketTypeModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonTicketTypeModel.class);
            doUi(jm.success, FinderType.TICKET_TYPE_FIND, jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(FinderType.TICKET_TYPE_FIND, e, callBack);
            e.printStackTrace();
        }
    }


    /**
     * Placeholder: it always reports failure with a null model under the ticket-price type,
     * without any network call.
     */
    @Override
    @Background(id = "14")
    public void findTicketPrice(Object obj, FinderCallBack callBack)
    {
        doUi(false, FinderType.TICKET_PRICE_FIND, null, callBack);
    }

    /**
     * Places a ticket order and returns the parsed order model under the ticket-order type.
     */
    @Override
    @Background(id = "15")
    public void findTicketOrder(PostOrderTicketModel req,
                                FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonOrderTicketModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonOrderTicketModel.class);
            doUi(jm.success, FinderType.TICKET_ORDER_FIND, jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(FinderType.TICKET_ORDER_FIND, e, callBack);
            e.printStackTrace();
        }

    }

    /**
     * Placeholder for ticket payment; it always reports failure with a null model.
     */
    @Override
    @Background(id = "16")
    public void findTicketPay(Object obj, FinderCallBack callBack)
    {
        doUi(false, FinderType.TICKET_PAY_FIND, null, callBack);
    }

    /**
     * Fetches the passenger's vouchers; the reply is parsed as the voucher model.
     */
    @Override
    @Background(id = "37")
    public void findVoucher(PostPassengerVoucherGainModel req,
                                FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonPassengerVoucherGainModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonPassengerVoucherGainModel.class);
            doUi(jm.success, FinderType.VOUCHER_FIND, jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(FinderType.VOUCHER_FIND, e, callBack);
            e.printStackTrace();
        }

    }

    /**
     * Fetches the return line for a trip and reports it under the return-line type.
     */
    @Override
    @Background(id = "47")
    public void findReturnLine(PostGetReturnLineModel req, FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonReturnLineModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonReturnLineModel.class);
            doUi(jm.success, FinderType.RETURN_LINE_FIND, jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(FinderType.RETURN_LINE_FIND, e, callBack);
            e.printStackTrace();
        }
    }

    /**
     * Checks an order; only the base fields of the reply, including the success flag, are parsed.
     */
    @Override
    @Background(id = "48")
    public void checkOrder(PostOrderCheckModel req, FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonBaseModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonBaseModel.class);
            // The find type is the literal 48, the same number as this method's task id, so a
            // callback must match on 48 to tell this result apart.
            doUi(jm.success, 48, jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(48, e, callBack);
            e.printStackTrace();
        }
    }

    /**
     * Sends the outcome of a purchase to the server; the reply is read as the base model and
     * reported under the notify type.
     */
    @Override
    @Background(id = "49")
    public void notifyBuyTicketResult(PostBuyTicketResultModel req, FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonBaseModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonBaseModel.class);

            doUi(jm.success, FinderType.NOTIFY_SERVER_BUY_TICKET, jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(FinderType.NOTIFY_SERVER_BUY_TICKET, e, callBack);
            e.printStackTrace();
        }
    }

    /**
     * Sends the wx payment request and reports the parsed wx pay model under WX_PAY.
     */
    @Override
    @Background(id = "55")
    public void wxPay(PostWxPayModel req, FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonWxPayModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonWxPayModel.class);

            doUi(jm.success, FinderType.WX_PAY,jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(FinderType.WX_PAY, e, callBack);
            e.printStackTrace();
        }
    }

    /**
     * Same flow as wxPay, using the ali payment models and the ALI_PAY type.
     */
    @Override
    @Background(id = "58")
    public void aliPay(PostAliPayModel req, FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonAliPayModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonAliPayModel.class);
            doUi(jm.success, FinderType.ALI_PAY,jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(FinderType.ALI_PAY, e, callBack);
            e.printStackTrace();
        }
    }

    /**
     * Pays from the wallet and reports the parsed wallet-pay model under WALLET_PAY.
     */
    @Override
    @Background(id = "64")
    public void walletPay(PostWalletPayModel req, FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonWalletPayModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonWalletPayModel.class);

            doUi(jm.success, FinderType.WALLET_PAY,jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(FinderType.WALLET_PAY, e, callBack);
            e.printStackTrace();
        }
    }

    /**
     * Asks whether an order has been paid; the reply is parsed as the paid-check model.
     */
    @Override
    @Background(id = "69")
    public void checkOrderPaid(PostCheckPaidModel req, FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);

            JsonCheckOrderPaidModel jm = HttpConnectRest.getGson()
                    .fromJson(json, JsonCheckOrderPaidModel.class);

            // As in checkOrder, the find type is a literal, 69, matching the task id.
            doUi(jm.success, 69,jm, callBack);
        }
        catch (HttpPostException e)
        {
            doUiEX(69, e, callBack);
            e.printStackTrace();
        }
    }


    /**
     * Sends a passenger's wish to ride a route; the reply is read as the base model.
     */
    @Override
    @Background(id = "73")
    public void routeWantRide(PostPassengerRouteWantRideModel req, FinderCallBack callBack)
    {
        try
        {
            String json = HttpConnectRest.httpPostWithJSON(
                    Dictionarys.rootUrl(), req);
            // The raw reply is written to standard output before parsing, on every call.
            System.out.println(json);
            JsonBaseModel jm = HttpConnectRest.getGson().fromJson(json,
                    JsonBaseModel.class);
            doUi(jm.success, FinderType.ROUTE_WANT_RIDE, jm, callBack);
        } catch (HttpPostException e) {
            doUiEX(FinderType.ROUTE_WANT_RIDE, e, callBack);
            e.printStackTrace();
        }

    }

}
