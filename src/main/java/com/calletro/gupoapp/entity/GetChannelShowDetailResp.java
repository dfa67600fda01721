/*
 * Carries one ResourceGetChannelRes.ChannelBean under the channel key rather than under data.
 */
package com.calletro.gupoapp.entity;

/**
 * 渠道展示详情
 */
public class GetChannelShowDetailResp {
    private ResourceGetChannelRes.ChannelBean channel;

    public ResourceGetChannelRes.ChannelBean getChannel() {
        return channel;
    }
}
