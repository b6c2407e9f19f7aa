// Stand-in for the 4399 operate center's configuration (billing SDK, not rebuilt here): the
// builder keeps the values that SmsHelper sets.
package cn.m4399.operate;

import android.content.Context;

public class OperateCenterConfig
{
	String m_gameKey;
	String m_gameName;
	int m_orientation;
	boolean m_supportExcess;
	boolean m_debugEnabled;

	public static class Builder
	{
		private final OperateCenterConfig m_config = new OperateCenterConfig();

		public Builder(Context context)
		{
		}

		public Builder setDebugEnabled(boolean debugEnabled)
		{
			m_config.m_debugEnabled = debugEnabled;
			return this;
		}

		public Builder setOrientation(int orientation)
		{
			m_config.m_orientation = orientation;
			return this;
		}

		public Builder setSupportExcess(boolean supportExcess)
		{
			m_config.m_supportExcess = supportExcess;
			return this;
		}

		public Builder setGameKey(String gameKey)
		{
			m_config.m_gameKey = gameKey;
			return this;
		}

		public Builder setGameName(String gameName)
		{
			m_config.m_gameName = gameName;
			return this;
		}

		public OperateCenterConfig build()
		{
			return m_config;
		}
	}
}
