javascript:(function(){var ads=document.querySelectorAll('[id^="ad_"],[id^="ad-"],[class~="ad"],[class~="ads"],[class~="advert"]');for(var i=0;i<ads.length;i++){ads[i].style.display='none';}})();
