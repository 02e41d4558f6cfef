-- A short example of a game's main file: it plays the game's part for the app's plugins.
local library = require "plugin.library"
local smm = require "plugin.smm"

-- Prints each event the plugins send, with its fields in name order.
local function printEvent(event)
    local fields = {}
    for key, value in pairs(event) do
        if key ~= "name" then fields[#fields + 1] = key .. "=" .. tostring(value) end
    end
    table.sort(fields)
    print("event " .. event.name .. " " .. table.concat(fields, " "))
end
for _, name in ipairs({ "onAdMobRewardedVideoAdStartPlaying", "onAdMobRewarded", "onAdMobRewardedVideoAdClosed",
        "onAdMobRewardedVideoAdFailedToLoad", "onIronSourceRewarded", "onIronSourceRewardedVideoAdClosed",
        "onIronSourceRewardedVideoAdFailedToLoad", "onClickTextBubble", "onFreshChatUnreadCount", "system" }) do
    Runtime:addEventListener(name, printEvent)
end

local params = library.getStartingParams()
if params then
    local keys = {}
    for key in pairs(params) do keys[#keys + 1] = key end
    table.sort(keys)
    for _, key in ipairs(keys) do print("starting param " .. key .. "=" .. params[key]) end
else
    print("no starting params")
end
print("device size", library.getDeviceSize())
print("bundle id", library.getBundleId())
print("connection type", library.getConnectionType())

library.showTextBubble("Spin the wheel!", 100, 200, 150, "left")
-- A text notification in an hour: id 1, type 0, time type 2 (delay), 3600 seconds.
library.createNotification(1, 0, "Daily bonus", "Your free chips are waiting", 2, "3600")
library.getFreshChatUnReadCount()

-- The ads are ready once the app has started.
Runtime:addEventListener("system", function(event)
    if event.type == "applicationStart" then
        smm.showAdMobRewardedVideo("Shop-default", false)
        smm.showIronSourceRewardedVideo("ingame-rewardedvideo")
    end
end)
