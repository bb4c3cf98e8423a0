/*
 * Public, mutable pair of a vCard file name and its contact count.
 */
package so.contacts.hub.businessbean;

/**
 * vcard文件信息
 */
public class VcardInfo
{
    public String name;//文件名称
    
    public int count;//共有多少联系人
}
