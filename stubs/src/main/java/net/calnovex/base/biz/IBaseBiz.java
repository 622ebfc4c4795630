package net.calnovex.base.biz;

/**
 * Stand-in for the web framework's base business interface (not the framework itself).
 */
public interface IBaseBiz {
}
