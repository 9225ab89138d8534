package com.obvanix.sdk.game.platform.bean;

import com.obvanix.sdk.channel.platform.bean.ChannelGameInfo;

/**
 * The role as the game reports it on entering the game; the channel side reads it as the
 * ChannelGameInfo it is.
 */
public class GameInfo extends ChannelGameInfo {
}
