/*
 * Checks the rules of the shared helpers the screens rest on: request signing, form-encoded
 * params, anchor ordering, payment result parsing, the pull-to-refresh list, HTML image rewriting,
 * the synchronous client and the HTTP handler's dispatch. Enclosed runs Plain as plain JUnit
 * without an Android runtime, while Android runs under Robolectric because those classes need an
 * activity, views or the stub server.
 */
package com.ralvatia.niupu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;

import com.ralvatia.niupu.base.NiupuBaseActivity;
import com.ralvatia.niupu.common.NiuPuCommonMethod;
import com.ralvatia.niupu.common.NiuPuRes;
import com.ralvatia.niupu.common.RequestUtils;
import com.ralvatia.niupu.entity.Anchor;
import com.ralvatia.niupu.entity.UpDataEntity;
import com.ralvatia.niupu.handler.NiupuHttpHandler;
import com.ralvatia.niupu.http.RequestParams;
import com.ralvatia.niupu.http.SyncHttpClient;
import com.ralvatia.niupu.pay.PayResult;
import com.ralvatia.niupu.view.XListView;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import niupu.stub.StubServer;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules of the shared classes that the jobs rest on. */
@RunWith(Enclosed.class)
public class RulesTest {

	public static class Plain {

		@Test
		public void signIsMd5OfSortedKeysAndValues() throws Exception {
			Map<String, String> m = new HashMap<>();
			m.put("pageLimit", "100");
			m.put("nPage", "1");
			m.put("key", "鞋 子");
			// The sign is the MD5 of every key followed by its value, keys sorted and joined with
			// nothing, encoded as UTF-8; here "key" < "nPage" < "pageLimit", and the space in a
			// value stays as it is.
			byte[] d = MessageDigest.getInstance("MD5").digest("key鞋 子nPage1pageLimit100".getBytes("UTF-8"));
			// %032x keeps the leading zeros that BigInteger drops, giving 32 lower-case hex
			// digits.
			assertEquals(String.format("%032x", new BigInteger(1, d)), RequestUtils.getRequestSign(m));
			assertEquals("d41d8cd98f00b204e9800998ecf8427e", RequestUtils.getRequestSign(new HashMap<String, String>()));
		}

		@Test
		public void paramsAreUtf8FormBody() throws Exception {
			RequestParams p = new RequestParams();
			p.put("uname", "牛铺");
			p.put("object", "{\"quantity\":2}");
			// Each value is percent-encoded as UTF-8 and the pairs are joined with & in the order
			// they were put.
			assertEquals("uname=%E7%89%9B%E9%93%BA&object=%7B%22quantity%22%3A2%7D", EntityUtils.toString(p.getEntity()));
			assertTrue(p.getEntity().getContentType().getValue().startsWith("application/x-www-form-urlencoded"));
			// After clear the body is empty, not just missing the earlier pairs.
			p.clear();
			assertEquals("", EntityUtils.toString(p.getEntity()));
		}

		@Test
		public void anchorsSortByInitialWithHashLast() {
			Anchor a = new Anchor(1, "a", null, "A"), h = new Anchor(2, "h", null, "#"), g = new Anchor(3, "g", null, "#");
			// An anchor under "#" sorts after one under a letter, and two "#" anchors compare
			// equal both ways.
			assertTrue(a.compareTo(h) < 0 && h.compareTo(a) > 0);
			assertEquals(0, h.compareTo(g));
			assertEquals(0, g.compareTo(h));
		}

		@Test
		public void payResultReadsStatusAndResult() {
			// Each part is read from the braces after its label; empty braces give an empty string
			// rather than null.
			PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"2088\"&success=\"true\"}");
			assertEquals("9000", paid.getResultStatus());
			assertEquals("partner=\"2088\"&success=\"true\"", paid.getResult());
			PayResult cancelled = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
			assertEquals("6001", cancelled.getResultStatus());
			assertEquals("", cancelled.getResult());
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Android {

		@Test
		public void xListViewPullRefreshesAndFooterLoadsMore() {
			// setup gives the activity a window, so the list can lay out its header.
			Activity a = Robolectric.buildActivity(Activity.class).setup().get();
			XListView lv = new XListView(a, null);
			a.setContentView(lv);
			lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
			List<String> calls = new ArrayList<>();
			lv.setXListViewListener(new XListView.IXListViewListener() {
				public void onRefresh() {
					calls.add("refresh");
				}

				public void onLoadMore() {
					calls.add("more");
				}
			});
			// The list adds its own header before any data, so one header is there from the start.
			assertEquals(1, lv.getHeaderViewsCount());
			HomeTest.idle(0);
			assertEquals(0, lv.getChildAt(0).getHeight()); // the header starts closed
			// A pull, done by HomeTest's helper, fires onRefresh once.
			HomeTest.pull(lv);
			assertEquals("[refresh]", calls.toString());
			// Enabling pull-load adds the footer as the adapter's last item; a second tap while
			// loading is ignored until stopLoadMore, which is why only two "more" calls are
			// recorded.
			lv.setPullLoadEnable(true);
			HeaderViewListAdapter ad = (HeaderViewListAdapter) lv.getAdapter();
			View footer = ad.getView(ad.getCount() - 1, null, lv);
			footer.performClick();
			footer.performClick(); // still loading: no second call
			lv.stopLoadMore();
			footer.performClick();
			assertEquals("[refresh, more, more]", calls.toString());
		}

		@Test
		public void webStringScalesImagesAndLeavesAnUnquotedHost() {
			// The query after the image path is replaced by the scaling suffix, while a bare host
			// in plain text, with no quoted src, is left alone.
			assertEquals("<img src=\"http://img.shop.example/a.jpg@base@tag=imgScale&r=0&q=100&w=320&rotate=0\">",
					NiuPuCommonMethod.getWebString("<img src=\"http://img.shop.example/a.jpg?x=1\">"));
			assertEquals("见 img.shop.example/a.jpg", NiuPuCommonMethod.getWebString("见 img.shop.example/a.jpg"));
		}

		@Test
		public void syncDeleteSendsItsParams() {
			// The stub server must be started before the request; onRequestFailed returns "failed"
			// so a failed call makes the assertion fail rather than throw.
			StubServer.start();
			SyncHttpClient c = new SyncHttpClient() {
				@Override
				public String onRequestFailed(Throwable error, String content) {
					return "failed";
				}
			};
			RequestParams p = new RequestParams();
			p.put("method", "getownerlist");
			p.put("sign", RequestUtils.getRequestSign(new HashMap<String, String>()));
			// A success reply to a delete that carries a method and sign shows that the params are
			// sent with it.
			assertTrue(c.delete("https://app-api.shop.example/openapi/cellphone/api", p).contains("\"success\":true"));
		}

		@Test
		public void handlerNeverHandsOnNull() throws Exception {
			// Only built, not created: the handler needs the activity as its receiver, not a
			// layout.
			Probe p = Robolectric.buildActivity(Probe.class).get();
			NiupuHttpHandler h = new NiupuHttpHandler(p);
			// A null entity comes back as an error with no throwable, a non-JSON body is passed on
			// as its raw text, JSON for this method id becomes an UpDataEntity, and a failure
			// keeps its message.
			h.onSuccess(null, NiuPuRes.REQ_METHOD_GET_UPDATA);
			h.onSuccess(new StringEntity("<html>busy</html>"), NiuPuRes.REQ_METHOD_GET_UPDATA);
			h.onSuccess(new StringEntity("{\"success\":true,\"result\":{\"id\":2}}"), NiuPuRes.REQ_METHOD_GET_UPDATA);
			h.onFailure(new java.io.IOException("reset"), null, NiuPuRes.REQ_METHOD_GET_UPDATA);
			assertEquals("[err, <html>busy</html>, UpDataEntity 2, err reset]", p.got.toString());
			// isFail is how screens tell that the raw text handed on was not a valid reply.
			assertTrue(p.isFail(p.got.get(1)));
		}

		/**
		 * Records, in order, whatever the handler passes to either callback.
		 */
		public static class Probe extends NiupuBaseActivity {
			final List<Object> got = new ArrayList<>();

			@Override
			public void onReqResponse(Object obj, int methodId) {
				got.add(obj instanceof UpDataEntity ? "UpDataEntity " + ((UpDataEntity) obj).result.id : obj);
			}

			@Override
			public void onErrResponse(Throwable error, String content, int methodId) {
				got.add(error == null ? "err" : "err " + error.getMessage());
			}
		}
	}
}
