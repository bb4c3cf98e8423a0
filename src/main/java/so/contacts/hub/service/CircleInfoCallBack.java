/*
 * Completes a circle notice. After a circle-info query made for a CircleNotify, it stores the
 * returned circle as new and marks the notifying member as its last sender. It then clears the
 * room's old messages, reloads the service's in-memory data and shows notice 9001 with that
 * member's display name. A failed reply goes to onFail, which does nothing.
 */
package so.contacts.hub.service;

import so.contacts.hub.businessbean.CircleInfo;
import so.contacts.hub.core.Config;
import so.contacts.hub.core.Config.CallBack;
import so.contacts.hub.http.bean.GetCircleNotifyResponse.CircleNotify;
import so.contacts.hub.http.bean.QueryCircleInfoRequestData;
import so.contacts.hub.http.bean.QueryCircleInfoResponseData;
import so.contacts.hub.helper.ContactsUtils;

class CircleInfoCallBack implements CallBack {
    
    final ContactsService service;

    private final QueryCircleInfoRequestData queryRequest;

    /**
     * The notice that caused the query; its op_u_id and c_time_l fill the circle's last-message
     * fields, and op_u_id also picks the name shown.
     */
    private final CircleNotify notify;

    CircleInfoCallBack(ContactsService service, QueryCircleInfoRequestData request, CircleNotify notify) {
        this.service = service;
        this.queryRequest = request;
        this.notify = notify;
    }

    @Override
    public void onFail(String result) {
    }

    @Override
    public void onFinish(Object arg0) {
    }

    @Override
    public void onSuccess(String result) {
        QueryCircleInfoResponseData response = queryRequest.getObject(result);
        if (response != null) {
            if (response.isSuccess()) {
                CircleInfo info = response.circleinfo;
                info.setCircle_status(1);
                info.setIs_new(1);

                // The last-message fields come from the notice, not from the query reply, so the
                // stored circle shows who triggered it.
                info.setLast_msg_user(notify.op_u_id);
                info.setLast_msg_date(notify.c_time_l);
                info.setC_time(info.c_time);
                // 存圈子，如果圈子已存在进行更新
                Config.getCircleDBHelper().getCircleDao().save(info);
                // 删除圈子对应的会话，如果存在会话
                Config.getCircleDBHelper().getMsgDao().deleteCircleMessages(info.getRoom_id());
                // 更新内存数据，重新加载查询数据库
                ContactsService.getInstance().initBusinessData();
                // 取操作人的名称
                String name = ContactsUtils.getMemberDisplayName(ContactsService.appContext, notify.op_u_id, info.circle_member_list);
                // 把接口的名称放入消息中。
                service.showCircleNotice(9001, name);
            } else {
                onFail(response.error_remark);
            }
        }
    }
}
