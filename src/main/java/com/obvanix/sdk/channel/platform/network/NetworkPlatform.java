package com.obvanix.sdk.channel.platform.network;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;
import com.obvanix.sdk.channel.platform.bean.GoodsItem;
import com.obvanix.sdk.channel.platform.bean.GoodsList;
import com.obvanix.sdk.channel.platform.core.InstanceCore;
import com.obvanix.sdk.channel.platform.core.callback.OnCreateOrderCallBack;
import com.obvanix.sdk.channel.platform.interfaces.PdHttpKeyInterface;
import com.obvanix.sdk.channel.platform.network.core.network.NetworkCenter;
import com.obvanix.sdk.channel.platform.network.core.network.callback.OnNetworkCallBack;
import com.obvanix.sdk.channel.platform.network.core.network.core.error.HandleError;
import com.obvanix.sdk.channel.platform.network.core.network.core.status.HandleStatus;
import com.obvanix.sdk.channel.platform.tools.PlatformLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The channel layer's requests to the gateway/billing server (URLs from UrlParser). Answers come
 * DES-encoded; each request decodes them (except the new-version answer, which its caller
 * decodes) and reports on the main thread.
 */
public class NetworkPlatform {

    private static final NetworkPlatform INSTANCE = new NetworkPlatform();

    public static NetworkPlatform getInstance() {
        return INSTANCE;
    }

    /**
     * Fetches the billing parameters (the key mode) unless they are already on. Always ends in
     * onHandlerFinish, after onHandlerResult or onHandlerError.
     */
    public static void checkForHttpKey(final PdHttpKeyInterface callback) {
        if (UrlParser.getPdKeyMode() == UrlParser.PD_KEY_MODE_ON) {
            callback.onHandlerResult();
            callback.onHandlerFinish();
            return;
        }
        try {
            NetworkCenter.getInstance().request(false, gateway(UrlParser.GEI_BILLING_KEY), params(),
                    new OnNetworkCallBack<String, String>() {
                        @Override
                        public void onHandlerResult(Object[] p, HandleStatus status, String body) {
                            try {
                                JSONObject data = ok(NetworkCenter.getInstance().parse(body)).getJSONObject("data");
                                UrlParser.setPdKeyMode(data.getInt("key_mode"));
                            } catch (Exception e) {
                                PlatformLog.e(e);
                                callback.onHandlerError();
                                return;
                            }
                            callback.onHandlerResult();
                        }

                        @Override
                        public void onHandlerError(Object[] p, HandleStatus status, String error, HandleError handleError) {
                            callback.onHandlerError();
                        }

                        @Override
                        public void onHandlerFinish(Object[] p, HandleStatus status) {
                            callback.onHandlerFinish();
                        }
                    });
        } catch (Exception e) {
            PlatformLog.e(e);
            callback.onHandlerError();
            callback.onHandlerFinish();
        }
    }

    /** The goods on sale; the error is the server's refusal text or the network error. */
    public void requestProductList(OnNetworkCallBack<GoodsList, String> callBack) {
        NetworkCenter.getInstance().request(false, gateway(UrlParser.PRODUCT_LIST), params(), new Relay<GoodsList>(callBack) {
            @Override
            GoodsList convert(String plain) throws Exception {
                return GoodsList.fromJson(ok(plain).getJSONArray("data").toString());
            }
        });
    }

    /**
     * Creates a server order for the goods. onSuccess gets "orderId,sign"; onFailed gets the
     * encoded answer (decoding to JSON with "code") or the network error; onFinish follows.
     * extra is unused.
     */
    public void requestCreateOrder(ChannelGameInfo gameInfo, GoodsItem goods, Object extra, String customparams,
                                   final OnCreateOrderCallBack callBack) {
        Map<String, String> p = params();
        p.put("goods_id", goods.getGoodsId());
        p.put("goods_register_id", goods.getGoodsRegisterId());
        p.put("goods_price", String.valueOf(goods.getGoodsPrice()));
        p.put("customparams", customparams == null ? "" : customparams);
        if (gameInfo != null) {
            p.put("game_uid", gameInfo.getGameUid());
            p.put("role_id", gameInfo.getRoleId());
            p.put("server_id", gameInfo.getServerId());
        }
        NetworkCenter.getInstance().request(true, gateway(UrlParser.CREATE_ORDER_FROM_SERVER), p, new OnNetworkCallBack<String, String>() {
            @Override
            public void onHandlerResult(Object[] params, HandleStatus status, String body) {
                String order = null;
                try {
                    JSONObject data = ok(NetworkCenter.getInstance().parse(body)).getJSONObject("data");
                    order = data.getString("order_id") + "," + data.getString("sign");
                } catch (Exception e) {
                    PlatformLog.e(e);
                }
                if (order != null) {
                    callBack.onSuccess(order);
                } else {
                    callBack.onFailed(body);
                }
            }

            @Override
            public void onHandlerError(Object[] params, HandleStatus status, String error, HandleError handleError) {
                callBack.onFailed(error);
            }

            @Override
            public void onHandlerFinish(Object[] params, HandleStatus status) {
                callBack.onFinish();
            }
        });
    }

    /** One page (from 1) of the user's orders, as the decoded answer text. */
    public void requestBuyHistory(int page, int pageSize, OnNetworkCallBack<String, String> callBack) {
        Map<String, String> p = params();
        p.put("page", String.valueOf(page));
        p.put("pageSize", String.valueOf(pageSize));
        NetworkCenter.getInstance().request(false, gateway(UrlParser.ORDER_LIST), p, new Relay<String>(callBack) {
            @Override
            String convert(String plain) throws Exception {
                ok(plain);
                return plain;
            }
        });
    }

    /** The server list, as the decoded answer text (its "status" is read by the caller). */
    public void requestHost(OnNetworkCallBack<String, String> callBack) {
        NetworkCenter.getInstance().request(false, gateway(UrlParser.GEI_HOST), params(), new Relay<String>(callBack));
    }

    /** Asks the game server side whether a login token is live; the decoded answer holds data.status. */
    public void requestVerifyToken(String token, Map<String, String> extra, OnNetworkCallBack<String, String> callBack) {
        Map<String, String> p = new HashMap<String, String>();
        if (extra != null) {
            p.putAll(extra);
        }
        p.put("token", token);
        p.put("channel_id", InstanceCore.getConfig().getChannelId());
        NetworkCenter.getInstance().request(true, UrlParser.getInstance().getGetVerifyTokenUrl(UrlParser.GET_VERIFY_TOKEN), p,
                new Relay<String>(callBack));
    }

    /** The platform property file: a flat JSON object, as decoded text. */
    public void requestPlatformProperty(OnNetworkCallBack<String, String> callBack, String filename) {
        NetworkCenter.getInstance().request(false,
                UrlParser.getInstance().getPlatformKeyUrl(UrlParser.GEI_PLATFORM_PROPERTY_KEY, filename), params(),
                new Relay<String>(callBack));
    }

    /** The new-version answer, still encoded (the caller decodes it). */
    public void requestNewClientVersion(String appVersionName, OnNetworkCallBack<String, String> callBack) {
        Map<String, String> p = params();
        p.put("version", appVersionName == null ? "" : appVersionName);
        NetworkCenter.getInstance().request(false, gateway(UrlParser.GET_NEW_VERSION_FROM_SERVER), p, callBack);
    }

    private static String gateway(String path) {
        return UrlParser.getInstance().getGatewayURL(path);
    }

    /** channel_id plus the logged-in user's userid and token (empty before login). */
    private static Map<String, String> params() {
        Map<String, String> p = new HashMap<String, String>();
        p.put("channel_id", InstanceCore.getConfig().getChannelId());
        p.put("userid", InstanceCore.getPd_uid() == null ? "" : InstanceCore.getPd_uid());
        p.put("token", InstanceCore.getPd_token() == null ? "" : InstanceCore.getPd_token());
        return p;
    }

    /** The answer object when its status is 1; otherwise throws with the answer as the message. */
    private static JSONObject ok(String plain) throws Exception {
        JSONObject o = new JSONObject(plain);
        if (o.optInt("status") != 1) {
            throw new Exception(plain);
        }
        return o;
    }

    /** Decodes the answer and converts it; a failure is reported as an error with its message. */
    private static class Relay<T> implements OnNetworkCallBack<String, String> {
        private final OnNetworkCallBack<T, String> target;

        Relay(OnNetworkCallBack<T, String> target) {
            this.target = target;
        }

        @SuppressWarnings("unchecked")
        T convert(String plain) throws Exception {
            return (T) plain;
        }

        @Override
        public void onHandlerResult(Object[] params, HandleStatus status, String body) {
            T result;
            try {
                result = convert(NetworkCenter.getInstance().parse(body));
            } catch (Exception e) {
                target.onHandlerError(params, HandleStatus.ERROR, e.getMessage(), new HandleError(200, e.toString()));
                return;
            }
            target.onHandlerResult(params, status, result);
        }

        @Override
        public void onHandlerError(Object[] params, HandleStatus status, String error, HandleError handleError) {
            target.onHandlerError(params, status, error, handleError);
        }

        @Override
        public void onHandlerFinish(Object[] params, HandleStatus status) {
            target.onHandlerFinish(params, status);
        }
    }
}
