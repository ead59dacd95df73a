package com.renvivan.groupchat.view;

/**
 * 群成员管理视图
 */
public interface GroupMemberView {
}
