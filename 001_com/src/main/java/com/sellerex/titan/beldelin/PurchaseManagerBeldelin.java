/*
 * Runs the game's purchase backend over the Beldelin SDK and a payment server at baseUrl.
 * addSkuImplementation keeps one SkuEntry per product id with ready-made JSON details, and
 * buyProductImplementation counts the purchase as in flight and hands it to the SDK. Orders are
 * found by posting to getunfinishorders.php, whose reply OrderRequestTask turns into newPurchases;
 * finishTransactionImplementation posts the token to finishorder.php and drops the pending
 * transaction on retcode 0. updateBeforeFrame runs a frame-timed retry of the order query and
 * delivers queued closed purchase windows. postForm runs on AsyncTask background threads, and the
 * replies are handled in onPostExecute on the UI thread.
 */
package com.sellerex.titan.beldelin;

import android.os.AsyncTask;

import com.beldelin.platform.android.BeldelinProxy;
import com.sellerex.titan.GameApp;
import com.sellerex.titan.NativeHTTPConnection;
import com.sellerex.titan.PurchaseManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beldelin payment backend. It starts purchases through the SDK, then polls the server for
 * unfinished orders and confirms finished ones.
 */
public class PurchaseManagerBeldelin extends PurchaseManager {
	/**
	 * One entry per product id, in order of first registration; addSkuImplementation updates
	 * existing entries in place.
	 */
	private final Vector<SkuEntry> skus = new Vector<>();
	private final String baseUrl;
	private final int shortTimeoutMs = 1000;
	private final int mediumTimeoutMs = 2000;
	private final int longTimeoutMs = 10000;
	/**
	 * Milliseconds left before the next order query; counted down by updateBeforeFrame and only
	 * active while positive.
	 */
	long retryDelayMs;
	/**
	 * Retries still allowed for a 503 reply; each retry uses one, and a query that returns orders
	 * resets it to 0.
	 */
	int retryCount = 0;
	/**
	 * Purchase windows reported closed, delivered in order by updateBeforeFrame once the manager
	 * is ready.
	 */
	final Vector<ClosedPurchase> closedPurchases = new Vector<>();
	/**
	 * Product id of the latest buy request; matched against partnersorderid in query replies and
	 * cleared once found.
	 */
	private String pendingPurchaseId = "";
	/**
	 * Time of the previous frame; it starts at 0, so the first frame's step is clamped to 200 ms.
	 */
	private long lastTickMs;

	public PurchaseManagerBeldelin(GameApp gameApp, String baseUrl)
	{
		super(gameApp);
		this.baseUrl = baseUrl;
		// The success listener is registered before the first query, which reads the current login
		// token; that token is empty if no login has happened yet.
		BeldelinProxy.getInstance().setPurchaseSuccessListener(new PurchaseSuccessHandler(this));
        queryUnfinishedOrders();
	}

	final void releaseInFlight()
	{
		synchronized (this) {
			// Floored at zero, so a release with nothing in flight leaves 0.
			purchasesInProgress = Math.max(purchasesInProgress - 1, 0);
		}
	}

	private void queryUnfinishedOrders()
	{
		String klsso = gameApp.getKLSSO();
		String serverId = gameApp.getBeldelinServerId();
		String url = baseUrl + "/getunfinishorders.php?";
		// Posts klsso and sid as form fields; OrderRequestTask's query branch handles the reply.
		new OrderRequestTask(true, null, "klsso", klsso, "sid", serverId).execute(new String[] {url});
	}

	/**
	 * Returns the joined body of a 200 reply, or an empty string on any other status or on an
	 * exception.
	 */
	private static String postForm(String url, String firstKey, String firstValue, String secondKey, String secondValue)
	{
		String response = "";
		HttpURLConnection connection = null;

        try {
			connection = NativeHTTPConnection.createConnectionForPost(url);
            OutputStream outputStream = connection.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));

            StringBuilder body = new StringBuilder();
            // An empty firstKey sends an empty body, and the second pair is added only when both
            // keys are set: ("token","abc","","") gives token=abc, and ("klsso","k","sid","7")
            // gives klsso=k&sid=7.
            if (!firstKey.isEmpty())
            {
                body.append(URLEncoder.encode(firstKey, "UTF-8"));
                body.append("=");
                body.append(URLEncoder.encode(firstValue, "UTF-8"));

                if (!secondKey.isEmpty())
                {
                    body.append("&");
                    body.append(URLEncoder.encode(secondKey, "UTF-8"));
                    body.append("=");
                    body.append(URLEncoder.encode(secondValue, "UTF-8"));
                }
            }

            writer.write(body.toString());
            writer.flush();
            writer.close();
            outputStream.close();

            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				// Lines are joined without separators, since readLine strips line endings.
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					response = response + line;
				}
			}
		} catch (Exception exception) {
            GameApp.debuggerException(exception);
        } finally {
			// The connection is disconnected on success and on failure.
			if (connection != null) {
				connection.disconnect();
			}
		}

        return response;
	}

	@Override
	public final String getProductDetailsImplementation(String productId) {
		SkuEntry sku = findSku(productId);
		// Unknown products give an empty string.
		return sku != null ? sku.details.toString() : "";
	}

	@Override
	public final void updateDetailsImplementation() {
		JSONArray details = new JSONArray();
		for (SkuEntry sku : skus)
		{
			details.put(sku.details);
		}
		// Stored in the inherited detailsJson as a JSON array in catalogue order.
		this.detailsJson = details.toString();
	}

	@Override
	public final void addSkuImplementation(String productId, String description, int price, int priceCurrencyCode) {
		// Adding an existing product id again updates that entry rather than adding a duplicate.
		boolean createNew = true;
		SkuEntry entry = null;
		for (SkuEntry existing : skus)
		{
			if (existing.productId.equals(productId))
			{
				createNew = false;
				entry = existing;
				break;
			}
		}
		
		if (entry == null)
		{
			entry = new SkuEntry();
		}
		
		entry.productId = productId;
		entry.description = description;
		entry.price = price;
		entry.priceCurrencyCode = priceCurrencyCode;
		
		JSONObject details = new JSONObject();
		try
		{
			// The price is given in fen; show it in yuan.
			int yuan = price / 100;
			// Examples: 1200 gives 12元, 1205 gives 12.05元 and 1250 gives 12.50元; the fen < 10
			// branch supplies the leading zero.
			int fen = price % 100;
			if (fen < 10)
			{
				if (fen == 0)
				{
					details.put("price", String.format("%d元", yuan));
				}
				else
				{
					details.put("price", String.format("%d.0%d元", yuan, fen));
				}
			}
			else
			{
				details.put("price", String.format("%d.%d元", yuan, fen));
			}
			details.put("description", description);
			details.put("productId", productId);
		} 
		catch (JSONException exception)
		{
			GameApp.debuggerException(exception);
		} 
		// If a put failed, the entry keeps whatever JSON was built before the exception.
		entry.details = details;
		
		if (createNew)
		{
			skus.add(entry);
		}
	}
	
	private SkuEntry findSku(String productId) {
		for (SkuEntry sku : skus)
		{
			if (sku.productId.equals(productId))
			{
				return sku;
			}
		}
		return null;
	}

	@Override
	public final void buyProductImplementation(String productId) {
		SkuEntry sku = findSku(productId);
		if (sku == null)
		{
			return;
		}
		
		// Remembered so that the next query reply can flag the matching order as
		// fromPendingPurchase.
		this.pendingPurchaseId = productId;
		// Unknown products return above without counting; purchasesInProgress changes under the
		// same lock that releaseInFlight uses.
		synchronized (this)
		{
			this.purchasesInProgress += 1;
		}
		this.requestedProducts.add(productId);
		String description = sku.description;
		// The SDK gets the description, price and product id, and PurchaseCallback receives the
		// result for this product.
		BeldelinProxy.getInstance().purchase(this.gameApp, description, sku.price, 15, productId,
				new PurchaseCallback(this, productId));
	}

	@Override
	public final void finishTransactionImplementation(String completedTransactionId) {
		// Linear search by transaction id; an unknown id only logs a warning.
		PurchaseInfo purchase = null;
		for (int index = 0; index < this.pendingTransactions.size(); index++)
		{
			PurchaseInfo candidate = this.pendingTransactions.get(index);
			if (completedTransactionId.equals(candidate.transactionId))
			{
				purchase = candidate;
				break;
			}
		}
		
		if (purchase == null)
		{
			GameApp.debuggerWarning("Unable to find pending Beldelin transaction. Can't finish it.");
			return;
		}
		
		String orderToken = purchase.token;
		// Only the order token is posted; on retcode 0 the task removes the transaction from
		// pendingTransactions.
		new OrderRequestTask(false, purchase, "token", orderToken, "", "").execute(new String[] {this.baseUrl + "/finishorder.php?"});
	}

	@Override
	public void onResume()
	{
		// Returning to the activity releases one in-flight purchase slot.
		releaseInFlight();
	}

	@Override
	public void updateBeforeFrame() {
		super.updateBeforeFrame();

		long now = System.currentTimeMillis();
		// The step is clamped to 0..200 ms, so clock jumps or long pauses move the retry timer by
		// at most 200 ms per frame; a 2000 ms delay takes at least 10 frames.
		long dt = (now - this.lastTickMs);
		this.lastTickMs = now;
		if (dt < 0L)
		{
			dt = 0L;
		}
		else if (dt > 200L)
		{
			dt = 200L;
		}

		if (running && this.retryDelayMs > 0L) {
			this.retryDelayMs -= dt;
			// Fires once when the delay crosses zero, and the delay stays non-positive until a 503
			// reply sets it again.
			if (this.retryDelayMs <= 0L) {
				queryUnfinishedOrders();
			}
		}

		if (isReady())
		{
			// The size is read once, so purchases queued during the drain wait for the next frame.
			int size = this.closedPurchases.size();
			for (int index = 0; index < size; index++)
			{
				ClosedPurchase closed = this.closedPurchases.remove(0);
				this.billingBeldelinPurchaseWindowClosed(closed.productId, closed.message, closed.code);
			}
		}
	}

	@Override
	public final boolean arePaymentsAvailableImplementation() {
		// Payments are always reported as available.
		return true;
	}

	/**
	 * Per-product record; details holds the JSON that getProductDetailsImplementation returns.
	 */
	static class SkuEntry {
		public String productId = "";
		public String description = "";
		public JSONObject details;
		public int price;
		public int priceCurrencyCode;
	}

	/**
	 * Arguments for billingBeldelinPurchaseWindowClosed, queued until updateBeforeFrame delivers
	 * them.
	 */
	static class ClosedPurchase {
		public String productId = "";
		public String message = "";
		public int code;
	}

	/**
	 * Two modes: with purchaseInfo it confirms that order, and without it, when isQuery is set, it
	 * loads unfinished orders. The URL is the first execute argument.
	 */
	class OrderRequestTask extends AsyncTask {
		private final boolean isQuery;
		private final PurchaseInfo purchaseInfo;
		private final String firstKey;
		private final String secondKey;
		private final String firstValue;
		private final String secondValue;

		public OrderRequestTask(boolean isQuery, PurchaseInfo purchaseInfo, String firstKey, String firstValue, String secondKey, String secondValue)
		{
			this.isQuery = isQuery;
			this.purchaseInfo = purchaseInfo;
			this.firstKey = firstKey;
			this.secondKey = secondKey;
			this.firstValue = firstValue;
			this.secondValue = secondValue;
		}

		@Override
		protected Object doInBackground(Object[] obj)
		{
			String url = (String) obj[0];
			return postForm(url, this.firstKey, this.firstValue, this.secondKey, this.secondValue);
		}

		@Override
		protected void onPostExecute(Object obj) {
			String response = (String) obj;
			if (response != null)
			{
				response.isEmpty();
			}

			if (this.purchaseInfo != null) {
				if (response != null && !response.isEmpty()) {
					try {
						JSONObject json = new JSONObject(response);
						// On retcode 0 the matching pending transaction is removed by index and
						// handling stops; other codes are logged.
						if (json.getInt("retcode") == 0) {
							for (int i = 0; i < PurchaseManagerBeldelin.this.pendingTransactions.size(); ++i) {
								PurchaseInfo info = PurchaseManagerBeldelin.this.pendingTransactions.get(i);
								if (this.purchaseInfo.transactionId.equals(info.transactionId)) {
									PurchaseManagerBeldelin.this.removePendingTransaction(i);
									return;
								}
							}
						} else {
							GameApp.debuggerWarning(response);
						}
					} catch (Exception exception) {
						GameApp.debuggerException(exception);
					}
				}
			} else if (this.isQuery && response != null && !response.isEmpty()) {
				try {
					JSONObject json = new JSONObject(response);
					int retcode = json.getInt("retcode");
					if (retcode == 0) {
						JSONArray data = json.getJSONArray("data");

						for (int i = 0; i < data.length(); ++i) {
							JSONObject item = data.getJSONObject(i);
							PurchaseInfo info = new PurchaseInfo();
							String orderId = item.getString("partnersorderid");
							// partnersorderid is stored as the product id, and a match with
							// pendingPurchaseId marks the order as coming from the current
							// purchase.
							if (orderId.equals(PurchaseManagerBeldelin.this.pendingPurchaseId)) {
								info.fromPendingPurchase = true;
								PurchaseManagerBeldelin.this.pendingPurchaseId = "";
							}

							String transactionId = item.getString("history_id");
							String token = item.getString("token");
							info.transactionId = transactionId;
							info.productId = orderId;
							info.receipt = token;
							info.token = token;
							boolean exists = false;

							// An order already in newPurchases with the same token and transaction
							// id is not added again, so repeated queries add no duplicates.
							for (int existingIndex = 0; existingIndex < PurchaseManagerBeldelin.this.newPurchases.size(); ++existingIndex) {
								PurchaseInfo existing = PurchaseManagerBeldelin.this.newPurchases.get(existingIndex);
								if (existing.token.equals(info.token) && existing.transactionId.equals(info.transactionId)) {
									exists = true;
									break;
								}
							}

							if (!exists) {
								PurchaseManagerBeldelin.this.newPurchases.add(info);
							}

							// This runs inside the loop, so an empty data array leaves the retry
							// state unchanged.
							PurchaseManagerBeldelin.this.retryDelayMs = 0L;
							PurchaseManagerBeldelin.this.retryCount = 0;
						}
					} else if (retcode == 503) {
						// A 503 schedules one more query after 2000 ms, but only while a purchase
						// is pending and retries remain.
						if (!PurchaseManagerBeldelin.this.pendingPurchaseId.isEmpty() && PurchaseManagerBeldelin.this.retryCount > 0) {
							PurchaseManagerBeldelin.this.retryDelayMs = 2000L;
							PurchaseManagerBeldelin.this.retryCount--;
						}
					} else {
						GameApp.debuggerWarning(response);
					}
				} catch (Exception exception) {
					GameApp.debuggerException(exception);
				}
			}
		}
	}
}
