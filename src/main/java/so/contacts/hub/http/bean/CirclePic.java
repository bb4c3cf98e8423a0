/*
 * A picture posted in a circle, with its size URLs, like count and send state. Equality compares
 * only the numeric id, so a local copy and a server copy with the same id match in list lookups.
 */
package so.contacts.hub.http.bean;

import java.io.Serializable;

/**
 * 天天服务
 * 
 */
public class CirclePic implements Serializable {
    private static final long serialVersionUID = 5199372054514009722L;

    /**
     * Values of status: sending, sent and failed.
     */
    public final static int SEND_ING = 1;
    public final static int SEND_SUCCESS = 2;
    public final static int SEND_FAIL = 3;

    /**
     * 圈子图摘要
     */
    public String remark;

    
    /**
     * 天天服务id
     */
    public String circle_local_id;
    public String msg_id;
    public long _id;
    /**
     * 图唯一id
     */
    public long id;

    /**
     * 点赞数
     */
    public int count;

    /**
     * Whether the current user has liked the picture.
     */
    public boolean isLoved;

    /**
     * 资源地址
     */
    public String pic_small_url;
    public String pic_middle_url;
    public String pic_source_url;

    /**
     * 发布时间
     */
    public String c_time_s;

    /**
     * 发布用户
     */
    public String op_u_id;
    
    /**
     * 1 发送中， 2 成功， 3 失败
     */
    public int status;
    
    @Override
    public boolean equals(Object obj) {
    	// Only id is compared; two pictures both left at id 0 are equal.
    	CirclePic pic = (CirclePic) obj;
    	return this.id == pic.id;
    }
}
