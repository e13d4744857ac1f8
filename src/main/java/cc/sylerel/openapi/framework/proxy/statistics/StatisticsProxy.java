package cc.sylerel.openapi.framework.proxy.statistics;

/**
 * 统计插件的抽象基类
 */
public abstract class StatisticsProxy implements IStatisticsPlugin {

}
