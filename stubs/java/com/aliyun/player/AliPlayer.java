// Stand-in for the Aliyun player (com.aliyun.player): the player made by AliPlayerFactory.
package com.aliyun.player;

public interface AliPlayer extends IPlayer {
}
