/*
 * Shows a layout whose QQWeibo_btn button starts a payment through a BXPay instance for pay code
 * "0002". The callback reads the result map's "result" entry, logs it, and branches on the values
 * "success" and "pass".
 */
package com.bx.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import com.velvolix.game.ch_360.R;

import java.util.Map;

public class PayActivity extends Activity{

	public String getInitDataDir(){
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/daoyou";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_account_login);
		
		// Declared final so the anonymous click listener can capture it; the same instance serves
		// every click of the button.
		final BXPay bxPay = new BXPay(this);
		
		Button payButton;
		payButton = (Button)this.findViewById(R.id.QQWeibo_btn);
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String paycode = "0002";
				bxPay.pay(paycode,new BXPay.PayCallback(){
					@Override
					public void pay(Map<String, String> resInfo) {
						
						// The result map is expected to carry a "result" key; it is compared with
						// the literals "success" and "pass", and any other value falls through
						// both branches.
						String res = resInfo.get("result");
						System.out.println("返回代码是:"+res);
						if(res.equals("success")){
							//购买成功的代码
						}
						if(res.equals("pass")){
							//购买失败的代码
						}
					};
				});
			}
		});
	}
}
