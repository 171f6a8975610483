// Stand-in for db4o's EmbeddedConfiguration: the settings an embedded file is opened with (the
// store has none to set).
package com.db4o.config;

public class EmbeddedConfiguration {
}
