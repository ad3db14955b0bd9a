package com.ObteRa.obtera.bean;

import com.ObteRa.obtera.base.DechargeBean;

/**
 * 提现记录, 与充值记录 DechargeBean 同形(账号、金额、状态、时间)
 */
public class WithdrawBean extends DechargeBean {
}
