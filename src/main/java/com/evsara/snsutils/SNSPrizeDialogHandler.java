/*
 * Grants a prize when button 0 is pressed, and any other button does nothing. Positive coin, leaf,
 * EXP and level amounts are added through the game data listener, then the items, and then the
 * finish command runs.
 */
package com.evsara.snsutils;

public class SNSPrizeDialogHandler implements SNSDialogListener{
	
	private int prizeCoin = 0;
	private int prizeLeaf = 0;
	private int prizeEXP = 0;
	private int nSetLevel = 0;
	private String finishAction = null;
	private String prizeItems = null;
	
	public SNSPrizeDialogHandler(int coin, int leaf, int exp, String _finishAction, String _prizeItem, int _setLevel){
		prizeCoin = coin;
		prizeLeaf = leaf;
		prizeEXP = exp;
		finishAction = _finishAction;
		prizeItems = _prizeItem;
		nSetLevel = _setLevel;
	}
	
	@Override
	public void onButtonClick(int idx) {
		if (idx == 0) {
			SNSGameDataListener gmd = SNSConfigManager.getConfigManager().getGameDataListener();
			if (prizeCoin > 0) {
				gmd.addGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_COIN, prizeCoin);
			}
			
			if (prizeLeaf > 0) {
				gmd.addGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_LEAF, prizeLeaf);
			}
			
			if (prizeEXP > 0) {
				gmd.addGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_EXP, prizeEXP);
			}
			
			if (nSetLevel > 0) {
				gmd.addGameResource(SNSGameDataListener.GAME_RESOURCE_TYPE_LEVEL, nSetLevel);
			}

			/* 增加道具的部分 */
			if (prizeItems != null && prizeItems.length() > 0) {
				// Items are comma-separated type:count pairs, e.g. 3:2,5:1 adds 2 of type 3 and 1
				// of type 5; pairs without a colon, or with a non-positive value, are skipped.
				String[] vecStr = prizeItems.split(",");
				for (int i=0; i < vecStr.length; i++) {
					String tmp = vecStr[i];
					String[] spArray = tmp.split(":");
					if (spArray.length < 2) {
						continue;
					}
					// A non-numeric part throws NumberFormatException, which stops the remaining
					// items and the finish action.
					int itemType = Integer.valueOf(spArray[0]);
					int itemCount = Integer.valueOf(spArray[1]);
					if (itemType <= 0 || itemCount <= 0) {
						continue;
					}
					gmd.addGameResource(itemType, itemCount);
				}
			}
			
			if (finishAction != null && finishAction.length() > 0) {
				SNSConfigManager.getConfigManager().runCommand(finishAction);
			}
		}
	}
}
